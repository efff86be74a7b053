package pl.norririo.treespot.core_database.updater

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import pl.norririo.treespot.core.taskSystem.TaskState

/**
 * Gate in quests update chain that iterrupts work if there in no internet connection.
 * Otherwise passes result to [updateStream]
 */
internal class QuestsConnectionGate(
        private val updateStream: Completable,
        private val taskReceiver: (TaskState) -> Unit)
    : Function<Boolean, CompletableSource> {

    /**
     * When offline, the receiver gets errorTask first, and the thrown exception then becomes the
     * error of the returned Completable. The quests stream is never subscribed.
     */
    override fun apply(connected: Boolean): CompletableSource {
        if (!connected) {
            taskReceiver.invoke(DatabaseUpdater.errorTask)
            error(DatabaseUpdater.errorTask.message)
        } else {
            return updateStream
        }
    }

}
