/*
 * Chooses which of the subclass's loaded tasks to run, using integer entries in the start intent's
 * extras. A positive "startAllAction" entry runs every task in list order. Otherwise, only tasks
 * whose key has a positive entry run, largest value first.
 */
package pl.norririo.treespot.core.newTaskSystem

import android.arch.lifecycle.LifecycleService
import android.os.Bundle
import pl.norririo.treespot.core.extensions.getTask

abstract class GatherBackgroundTaskService : LifecycleService() {

    open fun pickTasks(extras: Bundle): List<BackgroundTask> {
        val tasks = if (extras.getTask("startAllAction") > 0) {
            loadTaskList(extras)
        } else {
            val loadedTasks = loadTaskList(extras)
            println("LOADED TASKS $loadedTasks")
            println("EXTRAS $extras")
            loadedTasks
                .filter { task ->
                    println("EXTRA TASK ${extras.getTask(task.key)} for ${task.key}")
                    extras.getTask(task.key) > 0
                }
                .sortedByDescending { task -> extras.getTask(task.key) }
                .also { println("FILTERED $it") }
        }
        println("RESULT $tasks")
        return tasks
    }


    protected abstract fun loadTaskList(extras: Bundle): List<BackgroundTask>

    protected abstract fun stopTaskService()
}
