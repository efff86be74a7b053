/*
 * Runs background tasks as a foreground service whose notification follows the emitter's
 * task-state stream. Each start command first handles the cancel and retry extras, then replaces
 * the subscription to the emitter and promotes the service using the shared builder. Every emitted
 * TaskState then updates the progress bar, cancel button and text of that same notification.
 * Errors push an error state into the same stream, and the outcome callbacks either offer a
 * try-again button or stop the service, which ends the subscription and the foreground state.
 */
package pl.norririo.treespot.core.newTaskSystem

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.notificationManager
import pl.norririo.treespot.core.extensions.getTask
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core.taskSystem.getErrorTask

abstract class NotificationExecuteBackgroundTaskService : ExecuteBackgroundTaskService(){

    /**
     * The companion inherits NotificationCreatorHelper, whose button helpers are called with this
     * service, the builder and the notification id.
     */
    companion object : NotificationCreatorHelper()

    /**
     * Holds the one live subscription to the emitter; it is replaced on each start command and
     * cleared in stopTaskService.
     */
    private var taskDisposable: Disposable? = null

    open val defaultErrorTask: TaskState = getErrorTask()

    open val BACKGROUND_CHANNEL_ID = "backgroundChannelId"

    abstract val UPDATE_NOTIFICATION_ID: Int

    abstract val channelName: String

    abstract val notificationProvider: (channelId: String) -> NotificationCompat.Builder

    /**
     * Built on first use, which also creates the notification channel, so the channel exists
     * before startForeground or any notify call.
     */
    val builder: NotificationCompat.Builder by lazy {
        notificationProvider(createChannelId())
    }

    /**
     * Explicit intent for the concrete subclass, handed to the button helpers.
     */
    private val thisIntent get() = Intent(this, javaClass)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)
        // A null intent returns the base result without subscribing or going foreground.
        if(intent == null)return result
        // A positive cancel extra stops the service and removes the notification before any
        // subscription is made.
        if (intent.extras.getTask("cancel") > 0) {
            stopTaskService()
            notificationManager.cancel(UPDATE_NOTIFICATION_ID)
            return super.onStartCommand(intent, flags, startId)
        }
        if (intent.extras.getTask("retry") > 0) {
            // A positive retry extra pushes the retry state before the new subscription is made.
            emitter.pushTaskState(TaskStateProvider.getRetryTask(this))
        }
        // Disposing first keeps repeated start commands from stacking subscriptions that would
        // each update the notification.
        taskDisposable?.dispose()
        taskDisposable = emitter.emitter
            .subscribe { onTaskChanged(it, builder) }
        startForeground(UPDATE_NOTIFICATION_ID,builder.build())
        return result
    }

    open fun onTaskChanged(task: TaskState, builder: NotificationCompat.Builder) {
        // States with showInProgressBar false are skipped, leaving the notification as it was.
        if (!task.showInProgressBar) {
            return
        }
        if (task.indeterminate) {
            builder.setProgress(1, 1, true)
        } else {
            // Determinate progress uses a maximum of 100, so progress 40 shows the bar 40 percent
            // full.
            builder.setProgress(100, task.progress, false)
        }
        if (task.showCancelButton) {
            // The cancel button is added or removed on every state, so it tracks the latest
            // showCancelButton value.
            createCancelButton(this, builder, thisIntent, UPDATE_NOTIFICATION_ID)
        } else {
            removeCancelButton(this, builder, thisIntent, UPDATE_NOTIFICATION_ID)
        }
        builder.setContentText(task.message)
        notificationManager.notify(UPDATE_NOTIFICATION_ID, builder.build())
    }

    /**
     * A try-again button is offered only if an unfinished task has breakExecutionIfFails or
     * retriesEnabled; otherwise the service stops.
     */
    override fun onSomeTasksExecutedSuccessfully(unfinishedTasks: List<BackgroundTask>) {
        if (unfinishedTasks.any { it.breakExecutionIfFails || it.retriesEnabled }) {
            createTryAgainButton(this, unfinishedTasks, builder, thisIntent, UPDATE_NOTIFICATION_ID)
        } else {
            stopTaskService()
        }
    }

    /**
     * Handled exactly like the partial-success case above.
     */
    override fun onNoneTaskExecutedSuccessfully(unfinishedTasks: List<BackgroundTask>) {
        if (unfinishedTasks.any { it.breakExecutionIfFails || it.retriesEnabled }) {
            createTryAgainButton(this, unfinishedTasks, builder, thisIntent, UPDATE_NOTIFICATION_ID)
        } else {
            stopTaskService()
        }
    }

    @SuppressLint("NewApi")
    private fun createChannelId(): String {
        // Channels exist only from Android O; on older versions the id is returned without
        // registering anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                BACKGROUND_CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            )
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                channel
            )
        }
        return BACKGROUND_CHANNEL_ID
    }

    override fun takeCareOfError(task: BackgroundTask, throwable: Throwable): Boolean {
        println("ERROR OCCURED IN SERVICE $throwable")
        task.doOnError(throwable)
        // The no-internet state is pushed only when the task declares it needs a connection; any
        // other failure pushes defaultErrorTask.
        if (throwable is NoInternetException && task.needsInternetConnection) {
            emitter.pushTaskState(TaskStateProvider.noInternetErrorTask(this))
        } else {
            emitter.pushTaskState(defaultErrorTask)
        }
        // The task's breakExecutionIfFails flag is returned to the base class as the result of
        // handling the error.
        return task.breakExecutionIfFails
    }

    override fun stopTaskService() {
        // Disposing first stops further onTaskChanged notify calls; stopForeground(true) then
        // removes the notification.
        taskDisposable?.dispose()
        taskDisposable = null
        stopForeground(true)
        stopSelf()
    }
}
