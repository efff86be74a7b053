package pl.norririo.treespot.core.RxRelay

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * Values pushed to the subject reach observable through transform; the last one is kept for later
 * subscribers.
 */
open class RxRelay<T>(transform: (Observable<T>) -> Observable<T> = { it }) {
    val subject: Subject<T> = BehaviorSubject.create()
    val observable: Observable<T> = transform(subject)

    fun pushToRelay(value: T) = subject.onNext(value)
}
