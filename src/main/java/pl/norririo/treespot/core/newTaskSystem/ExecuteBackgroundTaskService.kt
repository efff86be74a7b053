/*
 * Runs the tasks selected from a start intent one after another on a background thread, and pushes
 * each task's state to the emitter. onStartCommand gets the tasks from pickTasks and runs each one
 * through executeTask. When a task fails, takeCareOfError decides whether the remaining tasks are
 * skipped. After the loop, one of three hooks runs depending on whether none, some or all tasks
 * failed, and each default stops the service. A positive "cancel" entry stops the service instead
 * of running anything.
 */
package pl.norririo.treespot.core.newTaskSystem

import android.content.Intent
import org.jetbrains.anko.doAsync
import pl.norririo.treespot.core.extensions.checkInternetConnection
import pl.norririo.treespot.core.extensions.getTask
import pl.norririo.treespot.core.taskSystem.TaskEmitter
import pl.norririo.treespot.core.taskSystem.TaskState

abstract class ExecuteBackgroundTaskService : GatherBackgroundTaskService() {


    abstract val emitter: TaskEmitter

    open val removeWithApplication: Boolean = true

    open val baseTaskReceiver: (TaskState) -> Unit = { state ->
        emitter.pushTaskState(state)
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) return super.onStartCommand(intent, flags, startId)

        // This check runs before any work is scheduled, so a cancel intent never starts the task
        // loop.
        if (intent.extras.getTask("cancel") > 0) {
            stopTaskService()
            return super.onStartCommand(intent, flags, startId)
        }

        doAsync {
            val extras = intent.extras
            val tasks = pickTasks(extras)
            // Starts with every task and drops each one that succeeds. After a break, it also
            // keeps the tasks that never ran.
            val failedTasks = tasks.toMutableList()
            neverenda@ for (task in tasks) {
                try {
                    executeTask(task)
                    failedTasks.remove(task)
                } catch (e: Throwable) {
                    when (takeCareOfError(task, e)) {
                        true -> break@neverenda
                        false -> {
                        }
                    }
                }
            }
            // For example, with three tasks where one fails, onSomeTasksExecutedSuccessfully runs,
            // and if all three fail, onNone runs. An empty task list counts as full success.
            if (failedTasks.isEmpty()) onTaskExecutedSuccessfully() else if (failedTasks.size == tasks.size) onNoneTaskExecutedSuccessfully(failedTasks) else onSomeTasksExecutedSuccessfully(failedTasks)
        }

        return super.onStartCommand(null, flags, startId)
    }


    open fun onNoneTaskExecutedSuccessfully(unfinishedTasks: List<BackgroundTask>) {
        stopTaskService()
    }


    open fun onSomeTasksExecutedSuccessfully(unfinishedTasks: List<BackgroundTask>) {
        stopTaskService()
    }


    open fun onTaskExecutedSuccessfully() {
        stopTaskService()
    }


    open fun doBeforeExecution(task: BackgroundTask) {
    }


    open fun executeTask(task: BackgroundTask) {

        doBeforeExecution(task)

        if (task.needsInternetConnection) {
            // blockingGet waits on the worker thread for the connectivity result. A false result
            // throws, and the loop's catch handles it like any other task failure.
            val intConnection = checkInternetConnection().blockingGet()

            if (!intConnection)
                throw NoInternetException(this)
        }

        task.execute(baseTaskReceiver)


    }


    open fun takeCareOfError(task: BackgroundTask, throwable: Throwable): Boolean {
        task.doOnError(throwable)
        // Returning true breaks the loop in onStartCommand, so later tasks do not run.
        return task.breakExecutionIfFails
    }



    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        if (removeWithApplication) {
            stopTaskService()
        }
    }


}
