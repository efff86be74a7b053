package pl.norririo.treespot.core_database.updater

import io.reactivex.Observable
import io.reactivex.functions.Function
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.updater.download.UpdateModel

/**
 * Save update into controlled database, also notifying about work completion state
 */
internal class UpdateSaveStep(
        private val stream: UpdateStream)
    : Function<List<UpdateModel>, Observable<TaskState>> {

    /**
     * The saver's progress states become the stream's items, which are later forwarded to the
     * receiver.
     */
    override fun apply(t: List<UpdateModel>): Observable<TaskState> {
        return stream.updater.saver.saveData(t)
    }

}
