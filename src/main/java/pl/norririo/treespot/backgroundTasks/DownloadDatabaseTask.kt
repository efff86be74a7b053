/*
 * Downloads a database update from the API and applies it. doExecute builds a Downloader and a
 * DatabaseUpdater, opens a controlled update and then blocks on the updater's Completable. On
 * success it commits, records the update time, switches the database in memory, announces
 * completion, switches the database and announces the switch, in that order. An "update not
 * needed" result becomes a normal completion that skips all of these steps.
 */
package pl.norririo.treespot.backgroundTasks

import android.annotation.SuppressLint
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import pl.norririo.treespot.core.newTaskSystem.BackgroundTask
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.treespot.core_database.databaseManager.ControlledDatabase
import pl.norririo.treespot.core_database.updateService.UpdateFinishedGateway
import pl.norririo.treespot.core_database.updater.DatabaseUpdater
import pl.norririo.treespot.core_database.updater.download.Downloader

class DownloadDatabaseTask(
    val databaseManager: AbstractDatabaseManager,
    val database: ControlledDatabase
): BackgroundTask(
    "updateDatabaseTask",
    true,
    false,
    true,
    true
) {

    @SuppressLint("CheckResult")
    override fun doExecute(receiver: (TaskState) -> Unit) {

        // The API address comes from the database's own configuration.
        val downloader = Downloader.createForApi(database.databaseConfiguration.apiBaseAddress)

        // Set in the error handler and read in doOnComplete, both on the main thread because of
        // observeOn. So doExecute must not run on the main thread, as it blocks in blockingAwait
        // while those handlers wait to be posted there.
        var updateNotNeeded = false
        val databaseUpdater = DatabaseUpdater(
            database,
            downloader,
            databaseManager
        )

        // The controlled update opened here is committed only in doOnComplete, when an update was
        // actually applied.
        database.startControlledUpdate()

        databaseUpdater
            .updateFromApi(false, receiver)
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext {
                // An "update not needed" error ends the update without switching databases
                if (it.message != DatabaseUpdater.updateNotNeededTask.message) {
                    // Any other error is rethrown with only its toString as message. blockingAwait
                    // then throws, and nothing is committed or switched.
                    throw IllegalStateException(it.toString())
                } else {
                    updateNotNeeded = true
                }
                Completable.complete()
            }.doOnComplete {
                // When the not-needed path completes, the flag is true and none of the commit or
                // switch steps run.
                if (!updateNotNeeded) {
                    database.commitControlledUpdate()
                    database.setNewUpdateTime()
                    databaseManager.switchDatabaseInMemory()
                    // The in-memory switch is announced before the database switch, which gets its
                    // own action afterwards.
                    UpdateFinishedGateway.pushNewUpdateResult("action_update_finished")
                    databaseManager.switchDatabase()
                    UpdateFinishedGateway.pushNewUpdateResult("action_database_switched")
                }

            }
            .subscribeOn(Schedulers.io()).blockingAwait()
    }


}
