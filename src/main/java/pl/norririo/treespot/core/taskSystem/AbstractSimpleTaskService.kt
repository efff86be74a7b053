/*
 * A base Android service that runs a chosen list of Completable tasks one after another on the
 * computation scheduler and stops itself once they all complete. Each task reports progress by
 * pushing TaskState values to the shared BackgroundTaskEmitter. onCreate subscribes to that
 * emitter on the main thread, so subclasses get every pushed state through onTaskChanged. Each
 * start command either cancels, disposing both subscriptions and stopping, or replaces the running
 * chain with the tasks that pickTasks selects from the intent extras.
 */
package pl.norririo.treespot.core.taskSystem

import android.content.Intent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pl.norririo.treespot.core.extensions.getTask
import pl.norririo.treespot.core.taskSystem.ServiceTaskConstants.Companion.CANCEL

abstract class AbstractSimpleTaskService : BaseAbstractTaskService() {

    protected var stateDisposable: Disposable? = null
    protected var tasksDisposable: Disposable? = null


    override fun onCreate() {
        super.onCreate()
        stateDisposable = TaskEmitter.BackgroundTaskEmitter.emitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onTaskChanged)
    }

    abstract fun onTaskChanged(task: TaskState)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null)
            return super.onStartCommand(intent, flags, startId)
        // A CANCEL value above zero overrides any task flags in the same bundle; an intent with no
        // extras throws here.
        if (intent.extras!!.getTask(CANCEL) > 0) {
            clearDisposables()
            stopTaskService()
            return super.onStartCommand(intent, flags, startId)
        }

        val tasks = pickTasks(intent.extras!!)

        // Disposing the previous chain first means a new start command drops any unfinished tasks
        // instead of running two chains at once.
        tasksDisposable?.dispose()

        tasksDisposable =
            Observable.fromIterable(tasks)
                .subscribeOn(Schedulers.computation())
                .concatMapDelayError { task ->
                    task.first {
                        println("INVOKING ${task.second}")
                        TaskEmitter.BackgroundTaskEmitter.pushTaskState(it)
                    }
                        .toSingleDefault(task.second)
                        .toObservable()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        TaskEmitter.BackgroundTaskEmitter.pushTaskState(
                            errorTask
                        )
                        it.printStackTrace()
                    },
                    onComplete = {
                        stopTaskService()
                    }
                )
        return super.onStartCommand(null, flags, startId)
    }

    override fun stopTaskService() {
        stopSelf()
    }

    override fun clearDisposables() {
        stateDisposable?.dispose()
        tasksDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        clearDisposables()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopTaskService()
    }
}
