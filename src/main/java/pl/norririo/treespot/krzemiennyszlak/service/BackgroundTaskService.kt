/*
 * Sets up a background service that runs a fixed, named set of cache-clearing, download and
 * GPX-loading jobs and shows their progress in a notification. The class hands its base service an
 * emitter, a notification id and a notification builder factory, and it builds the task list from
 * a Bundle of extras. Each list entry pairs a function with the task's name; the function takes a
 * TaskState receiver and returns a Completable. Only the offline-map entry reads the extras.
 */
package pl.norririo.treespot.krzemiennyszlak.service

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import io.reactivex.Completable
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.core.staticFactories.IntentFactory
import pl.norririo.treespot.core.taskSystem.AbstractBackgroundTaskService
import pl.norririo.treespot.core.taskSystem.TaskEmitter
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.taskFactories.DefaultTaskFactory

class BackgroundTaskService : AbstractBackgroundTaskService() {

    /**
     * The shared BackgroundTaskEmitter object. NewBackgroundTaskService uses the same emitter.
     */
    override val taskEmitter: TaskEmitter = TaskEmitter.BackgroundTaskEmitter

    /**
     * Android replaces a shown notification that has the same id, so this value (20321) keeps this
     * service's notification apart from NewBackgroundTaskService's id, which is 1.
     */
    override val UPDATE_NOTIFICATION_ID: Int = 20321

    /**
     * The lambda runs only when it is invoked with a channel id. At that point it reads this
     * service's Context and resources, so it can only be called after the service exists. It
     * returns a fresh builder each time, preset with the accent colour, the search icon and the
     * logo.
     */
    override val notificationProvider: (CHANNEL_ID: String) -> NotificationCompat.Builder = {
        NotificationCompat.Builder(this, it)
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setSmallIcon(R.drawable.search_icon)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo))
    }

    // Each task is created lazily, only when the service runs it.
    @SuppressLint("MissingPermission")
    override fun loadTaskList(extras: Bundle): List<Pair<((TaskState) -> Unit) -> Completable, String>> = listOf(
            (fun(receiver: (TaskState) -> Unit): Completable = DefaultTaskFactory.clearImageCache()(receiver)) to "clearImageCache",
            (fun(receiver: (TaskState) -> Unit): Completable = DefaultTaskFactory.downloadDatabase(TreespotDatabaseManager.workerDatabase)(receiver)) to "updateDatabaseTask",
            (fun(receiver: (TaskState) -> Unit): Completable = DefaultTaskFactory.downloadGpxFiles()(receiver)) to "downloadGpxTask",
            (fun(receiver: (TaskState) -> Unit): Completable = DefaultTaskFactory.downloadImages()(receiver)) to "downloadPicturesTask",
            (fun(receiver: (TaskState) -> Unit): Completable = DefaultTaskFactory.downloadOfflineMaps(extras)(receiver)) to "downloadMapTask",
            (fun(receiver: (TaskState) -> Unit): Completable = DefaultTaskFactory.loadGpxFiles()(receiver)) to "loadGpxFiles"
    )

    companion object {

        // Puts the bundle into an Intent aimed at this service. If the service is already running,
        // startService sends it the new request instead of creating a second instance.
        fun start(context: Context, bundle: Bundle) {
            context.startService(IntentFactory.createWithBundle(context, BackgroundTaskService::class.java, bundle))
        }
    }
}
