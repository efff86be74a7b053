package pl.norririo.treespot.core.RxRelay

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * Inputs pushed to the subject come out of observable as outputs made by trigger; the subject keeps
 * the last input.
 */
open class BiRxRelay<A, B>(trigger: (Observable<A>) -> Observable<B>) {
    val subject: Subject<A> = BehaviorSubject.create()
    val observable: Observable<B> = trigger(subject)

    fun pushToRelay(value: A) = subject.onNext(value)
}
