/*
 * Shared relays for background task progress. Services push TaskState values through pushTaskState
 * and observers read them from emitter. serviceStateRelay is built to drop repeated states, begin
 * with IDLE and deliver on the main thread.
 */
package pl.norririo.treespot.core.taskSystem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.treespot.core.RxRelay.RxRelay

abstract class TaskEmitter {

    object BackgroundTaskEmitter : TaskEmitter()

    internal val taskStateRelay = RxRelay<TaskState>()
    val emitter: Observable<TaskState> = this.taskStateRelay.observable

    val serviceStateRelay = RxRelay<TaskServiceState>(
        transform = { relay ->
            relay.distinctUntilChanged()
                .startWith(TaskServiceState.IDLE)
                .observeOn(AndroidSchedulers.mainThread())
        }
    )

    fun pushTaskState(
        state: TaskState
    ) = taskStateRelay.pushToRelay(state)
}
