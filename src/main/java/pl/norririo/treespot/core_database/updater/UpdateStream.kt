/*
 * Builds the full update pipeline for each state that structureReady emits: fetch the remote
 * update time on the io scheduler, gate it through checkLastUpadteTime, download all models, save
 * them, relay progress and mark completion. Every step object reads updater, taskReceiver and
 * force back from this instance.
 */
package pl.norririo.treespot.core_database.updater

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.updater.state.DatabaseState

/**
 * Core components of updating chain that provides further work and completion handling
 */
internal class UpdateStream(
        internal val updater: DatabaseUpdater,
        internal val taskReceiver: (TaskState) -> Unit,
        internal val force: Boolean)
    : Function<DatabaseState, Observable<TaskState>> {

    override fun apply(databaseState: DatabaseState): Observable<TaskState> {
        // Reported synchronously when a database state arrives, before the time request is
        // subscribed on the io scheduler.
        taskReceiver.invoke(DatabaseUpdater.updateCheckTask)
        return updater
                .downloader
                .downloadLastUpdateTime()
                .subscribeOn(Schedulers.io())
                .filter(LastUpdateTimeFilter(this))
                .flatMap(UpdateDownloadStep(this))
                .flatMapObservable(UpdateSaveStep(this))
                .doOnNext(UpdateStateForwarder(this))
                .doOnComplete(UpdateCompletion(this))
    }

}
