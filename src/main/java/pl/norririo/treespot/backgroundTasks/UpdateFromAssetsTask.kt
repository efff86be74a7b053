/*
 * Runs a database update from bundled assets as a background task under a key given by the caller.
 * doExecute passes force and the receiver to the updater and blocks on the first emission of the
 * returned observable, so the task ends when that first value arrives.
 */
package pl.norririo.treespot.backgroundTasks

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.core.newTaskSystem.BackgroundTask
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.updater.DatabaseUpdater
import pl.norririo.treespot.core_database.updater.download.Downloader

class UpdateFromAssetsTask(
    key: String,
    val databaseUpdater: DatabaseUpdater = defaultDatabaseUpdater,
    val force: Boolean = false,
) : BackgroundTask(
    key,
    true,
    false,
    false,
    false


) {

    override fun doExecute(receiver: (TaskState) -> Unit) {

        val taskObservable = databaseUpdater.updateFromAssets(
            force = force,
            taskReceiver = receiver
        )

        println("DONE ${taskObservable.blockingFirst()}")
    }

    companion object {

        /**
         * Built once when the companion initializes, from TreespotDatabaseManager's current
         * database and base URL at that moment. Every instance that keeps the default shares it.
         */
        val defaultDatabaseUpdater = DatabaseUpdater(
            TreespotDatabaseManager.currentDatabase,
            Downloader.createForApi(
                TreespotDatabaseManager.baseUrl
            ),
            TreespotDatabaseManager
        )
    }

}
