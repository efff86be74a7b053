/*
 * Relays each TaskState emitted while the full update saves data to the callback given to
 * updateFromApi.
 */
package pl.norririo.treespot.core_database.updater

import io.reactivex.functions.Consumer
import pl.norririo.treespot.core.taskSystem.TaskState

/**
 * Pass all emitted state to receiver outside
 */
internal class UpdateStateForwarder(
        private val stream: UpdateStream)
    : Consumer<TaskState> {

    override fun accept(t: TaskState) {
        stream.taskReceiver.invoke(t)
    }

}
