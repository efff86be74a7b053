/*
 * Relays each TaskState emitted while quests are saved to the callback given to
 * updateQuestsFromApi.
 */
package pl.norririo.treespot.core_database.updater

import io.reactivex.functions.Consumer
import pl.norririo.treespot.core.taskSystem.TaskState

internal class QuestsStateForwarder(
        private val stream: QuestsUpdateStream)
    : Consumer<TaskState> {

    override fun accept(t: TaskState) {
        stream.taskReceiver.invoke(t)
    }

}
