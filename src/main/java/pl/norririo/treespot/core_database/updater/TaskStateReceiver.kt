/*
 * Forwards each TaskState of the assets update to an optional callback; with a null callback the
 * states are dropped.
 */
package pl.norririo.treespot.core_database.updater

import io.reactivex.functions.Consumer
import pl.norririo.treespot.core.taskSystem.TaskState

/**
 * Pass all emitted state to receiver outside
 */
internal class TaskStateReceiver(private val taskReceiver: ((TaskState) -> Unit)?)
    : Consumer<TaskState> {

    override fun accept(t: TaskState) {
        taskReceiver?.invoke(t)
    }

}
