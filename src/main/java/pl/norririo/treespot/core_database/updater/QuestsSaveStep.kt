/*
 * Save step of the quests chain: hands the downloaded models to the updater's shared Saver, whose
 * TaskState stream QuestsStateForwarder then relays.
 */
package pl.norririo.treespot.core_database.updater

import io.reactivex.Observable
import io.reactivex.functions.Function
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.updater.download.UpdateModel

internal class QuestsSaveStep(
        private val stream: QuestsUpdateStream)
    : Function<List<UpdateModel>, Observable<TaskState>> {

    override fun apply(t: List<UpdateModel>): Observable<TaskState> {
        return stream.updater.saver.saveData(t)
    }

}
