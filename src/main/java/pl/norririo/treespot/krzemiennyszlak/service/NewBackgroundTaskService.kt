/*
 * Sets up the newer-task-system service that downloads and loads GPX data, builds a router and
 * updates the database from assets, reporting through a notification channel. It supplies its base
 * class with a builder factory, a notification id, a channel name and an emitter. Each
 * loadTaskList call builds new BackgroundTask objects on TreespotDatabaseManager's current or
 * worker database. The GPX download is made dependent on a database download, and the service ends
 * itself through stopSelf.
 */
package pl.norririo.treespot.krzemiennyszlak.service

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.backgroundTasks.CreateRouterTask
import pl.norririo.treespot.backgroundTasks.DownloadDatabaseTask
import pl.norririo.treespot.backgroundTasks.DownloadGpxTask
import pl.norririo.treespot.backgroundTasks.LoadGpxTask
import pl.norririo.treespot.backgroundTasks.UpdateFromAssetsTask
import pl.norririo.treespot.core.newTaskSystem.BackgroundTask
import pl.norririo.treespot.core.newTaskSystem.NotificationExecuteBackgroundTaskService
import pl.norririo.treespot.core.staticFactories.IntentFactory
import pl.norririo.treespot.core.taskSystem.TaskEmitter
import pl.norririo.treespot.core_database.updater.DatabaseUpdater
import pl.norririo.treespot.core_database.updater.download.Downloader
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.krzemiennyszlak.R

class NewBackgroundTaskService : NotificationExecuteBackgroundTaskService() {
    /**
     * Same pattern as in BackgroundTaskService, except that the small icon is the logo instead of
     * the search icon.
     */
    override val notificationProvider: (CHANNEL_ID: String) -> NotificationCompat.Builder = {
        NotificationCompat.Builder(this, it)
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo))
    }

    override val UPDATE_NOTIFICATION_ID: Int = 1
    /**
     * The channel name users see in the system notification settings.
     */
    override val channelName: String = "Aktualizacje"
    override val emitter: TaskEmitter = TaskEmitter.BackgroundTaskEmitter

    override fun loadTaskList(extras: Bundle): List<BackgroundTask> {
        // The router and GPX tasks use currentDatabase, while the database download is given
        // workerDatabase.
        val createRouterTask = CreateRouterTask(TreespotDatabaseManager.currentDatabase)
        val downloadDatabaseTask = DownloadDatabaseTask(TreespotDatabaseManager, TreespotDatabaseManager.workerDatabase)
        val downloadGpxTask = DownloadGpxTask(TreespotDatabaseManager.currentDatabase)

        // The database download is not in the returned list. It is referenced here only, as a
        // prerequisite of the GPX download.
        downloadGpxTask.dependsOn(downloadDatabaseTask)

        // The updater works on currentDatabase and fetches through a Downloader built from the
        // application manager's base URL.
        val updateDatabaseFromAssetsTask = UpdateFromAssetsTask(
                "updateDatabaseFromAssetsTask",
                DatabaseUpdater(
                        TreespotDatabaseManager.currentDatabase,
                        Downloader.createForApi(BaseTreespotApplication.manager.baseUrl),
                        TreespotDatabaseManager
                ))

        // These four tasks are returned in this order, and the extras Bundle is not used.
        return listOf(
                downloadGpxTask,
                createRouterTask,
                updateDatabaseFromAssetsTask,
                LoadGpxTask()
        )
    }

    /**
     * stopSelf() without a start id stops the service no matter how many start requests it has
     * received.
     */
    override fun stopTaskService() {
        this.stopSelf()
    }

    companion object {

        /**
         * Puts the bundle into an Intent for this service. A second call while the service is
         * running delivers a new start request to the same instance.
         */
        fun start(context: Context, bundle: Bundle) {
            context.startService(IntentFactory.createWithBundle(context, NewBackgroundTaskService::class.java, bundle))
        }
    }
}
