/*
 * Runs a picked list of tasks one at a time on a computation thread while a notification shows
 * their progress, a cancel action and, after failures, a try-again action. Each start command
 * reads its tasks from the intent extras through pickTasks, points the notification at
 * taskEmitter's state stream, and then chains the tasks. Progress flows from the tasks into
 * taskEmitter and back to onTaskChanged on the main thread. Cancel and try-again are pending
 * intents that restart this same service, so they come back through onStartCommand.
 * serviceStateRelay gets WORKING on each command, ERROR on failure and IDLE on destroy.
 */
package pl.norririo.treespot.core.taskSystem

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.notificationManager

import pl.norririo.treespot.core.R
import pl.norririo.treespot.core.extensions.getTask
import pl.norririo.treespot.core.extensions.putTask

abstract class AbstractBackgroundTaskService : BaseAbstractTaskService() {
    /**
     * Takes the notification channel id and returns the builder that gets reused for every
     * progress, cancel and retry update of one run.
     */
    abstract val notificationProvider: (String) -> NotificationCompat.Builder
    abstract val taskEmitter: TaskEmitter
    /**
     * One id for the foreground, progress and retry notification, so each notify replaces the same
     * notification instead of stacking new ones.
     */
    abstract val UPDATE_NOTIFICATION_ID: Int
    open val BACKGROUND_CHANNEL_ID = "backgroundChannelId"
    open val DEFAULT_ERROR_TASK = getErrorTask()
    /**
     * This is lazy because getString needs the service's context, which is not yet attached while
     * fields are initialised.
     */
    open val channelName by lazy {
        getString(R.string.msg_database_update_channel_name)
    }
    /**
     * When this is false, createCancelButton is not called here, so startForeground is never
     * reached from this class.
     */
    open val createCancelButtonAtStart = true

    protected var stateDisposable: Disposable? = null
    protected var tasksDisposable: Disposable? = null

    private fun getThisIntent() = Intent(this, this.javaClass)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This is pushed even for null and cancel intents. On the cancel path, onDestroy later
        // pushes IDLE.
        taskEmitter.serviceStateRelay.pushToRelay(TaskServiceState.WORKING)
        if(intent == null) return super.onStartCommand(intent, flags, startId)
        // A cancel press arrives as a restart of this service with the "cancel" marker in its
        // extras. It tears down both subscriptions, stops the service and removes the
        // notification.
        if(intent.extras.getTask("cancel") > 0) {
            stateDisposable?.dispose()
            tasksDisposable?.dispose()
            stopTaskService()
            notificationManager.cancel(UPDATE_NOTIFICATION_ID)
            System.out.println("STOPPING SERVICE!")
            return super.onStartCommand(intent, flags, startId)
        }
        intent.extras.getTask("retry")
        val pickedTasks = pickTasks(intent.extras)
        // This is a mutable copy of the picked tasks that shrinks as tasks finish. On error, the
        // entries that are left are the ones offered for retry.
        val taskList = pickedTasks.toMutableList()

        val notificationBuilder = notificationProvider(createChannelId())
        if(createCancelButtonAtStart) {
            createCancelButton(notificationBuilder)
        }
        startObservingStateEmitter(taskEmitter.emitter, notificationBuilder)

        // A new start command, such as a retry, drops any chain still running before it starts the
        // new one.
        tasksDisposable?.dispose()
        this.tasksDisposable = Observable.fromIterable(pickedTasks)
            .subscribeOn(Schedulers.computation())
            .concatMapDelayError {
                // Each task gets a callback for its progress states. When the returned completable
                // finishes, it emits the task's key string (second).
                it.first.invoke {
                    taskEmitter.pushTaskState(it)
                }
                    .toSingleDefault(it.second)
                    .toObservable()
            }
            .doOnError {
                System.out.println("SOME ERROR IN SERVICE $it")
            }
            // drop the finished task so only the unfinished ones get retried
            .doOnNext { itResult ->
                taskList.firstOrNull {
                    // Only the first entry with a matching key is removed. With tasks A, B and C
                    // where B fails, A and C are removed and the retry is built for [B].
                    it.second == itResult
                }?.let { itToRemove ->
                    taskList.remove(itToRemove)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    System.out.println("ERROR $it")
                    taskEmitter.pushTaskState(DEFAULT_ERROR_TASK)
                    taskEmitter.serviceStateRelay.pushToRelay(TaskServiceState.ERROR)
                    createTryAgainButton(taskList.map { it.second }, notificationBuilder)
                },
                onComplete = {
                    stopTaskService()
                }
            )


        return super.onStartCommand(intent, flags, startId)
    }

    @SuppressLint("NewApi")
    private fun createChannelId(): String {
        // Channels exist only from Android O on. The id is still returned on older versions
        // because the builder is created with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(BACKGROUND_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW).apply {
                lightColor = Color.BLUE
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            }
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        return BACKGROUND_CHANNEL_ID
    }

    override fun stopTaskService() {
        stopForeground(true)
        stopSelf()
    }

    /**
     * The action is set to the current time so each cancel intent differs from earlier ones when
     * PendingIntent matches them. The action stays on the shared builder for all later updates.
     */
    protected fun createCancelButton(builder: NotificationCompat.Builder) {
        getThisIntent().apply {
            putExtras(Bundle().putTask("cancel"))
            action = System.currentTimeMillis().toString()
        }.let {
            val pendingIntent = PendingIntent.getService(this, 1, it, PendingIntent
                .FLAG_UPDATE_CURRENT)
            builder.addAction(
                NotificationCompat.Action(
                    0,
                    "Anuluj",
                    pendingIntent
                )
            )
        }

        // This is the only place in this class that moves the service into the foreground.
        startForeground(UPDATE_NOTIFICATION_ID, builder.build())
    }

    /**
     * Packs each failed task key plus a "retry" marker into extras that pickTasks reads on the
     * next start command. A fixed action and request code 0 with FLAG_UPDATE_CURRENT make a later
     * retry overwrite the extras of the earlier one.
     */
    private fun createTryAgainButton(tasksToRetry: List<String>, builder: NotificationCompat.Builder) {
        System.out.println("ERROR, CREATING TRY AGAIN")
        getThisIntent()
            .apply {
                val bundle = Bundle()
                tasksToRetry.forEach {
                    bundle.putTask(it)
                }
                bundle.putTask("retry")
                putExtras(bundle)
                action = "TEST"
            }
            .let {
                val pendingIntent = PendingIntent.getService(this, 0, it, PendingIntent
                    .FLAG_UPDATE_CURRENT)
                builder.addAction(
                    NotificationCompat.Action(
                        R.drawable.ic_error,
                        getString(R.string.try_again),
                        pendingIntent
                    )
                )
            }


        notificationManager.notify(UPDATE_NOTIFICATION_ID, builder.build())
    }

    private fun startObservingStateEmitter(stateEmitter: Observable<TaskState>, builder: NotificationCompat.Builder) {
        // Dropping the previous subscription stops a repeated start command from updating the
        // notification twice.
        stateDisposable?.dispose()
        this.stateDisposable = stateEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onTaskChanged(it, builder)
            }
    }

    fun onTaskChanged(task: TaskState, builder: NotificationCompat.Builder) {
        // Tasks with showInProgressBar unset never touch the notification.
        if(!task.showInProgressBar) {
            return
        }

        if(task.indeterminate) {
            builder.setProgress(1, 1, true)
        } else {
            // The maximum is 100, so progress is read as a percentage. For example, progress 40
            // shows the bar 40% full.
            builder.setProgress(100, task.progress, false)
        }

        System.out.println("TASK CHANGED IN BACKGROUND $task")
        builder.setContentText(task.message)
        notificationManager.notify(UPDATE_NOTIFICATION_ID, builder.build())
    }

    override fun onDestroy() {
        taskEmitter.serviceStateRelay.pushToRelay(TaskServiceState.IDLE)
        super.onDestroy()
    }

    /**
     * Stops both the task chain and the notification updates without stopping the service.
     */
    override fun clearDisposables() {
        stateDisposable?.dispose()
        tasksDisposable?.dispose()
    }

}
