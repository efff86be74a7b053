/*
 * Holds one shared BehaviorSubject that replays the latest RouterState to each new subscriber.
 */
package pl.norririo.treespot.core_framework.router

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

object RouterStateGateway {
    val routerState: Subject<RouterState> = BehaviorSubject.create()
}
