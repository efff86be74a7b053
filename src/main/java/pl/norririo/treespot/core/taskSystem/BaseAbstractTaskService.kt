/*
 * Base for the task services: subclasses supply every (task, name) pair plus stop and cleanup
 * hooks, and pickTasks chooses which tasks run from the start bundle.
 */
package pl.norririo.treespot.core.taskSystem

import android.arch.lifecycle.LifecycleService
import android.os.Bundle
import io.reactivex.Completable
import pl.norririo.treespot.core.extensions.getTask
import pl.norririo.treespot.core.taskSystem.ServiceTaskConstants.Companion.START_ALL

abstract class BaseAbstractTaskService : LifecycleService() {


    protected abstract fun loadTaskList(extras: Bundle): List<Pair<((TaskState) -> Unit) -> Completable, String>>

    protected abstract fun stopTaskService()


    protected abstract fun clearDisposables()


    override fun onDestroy() {
        super.onDestroy()
        clearDisposables()
    }

    /**
     * With START_ALL above zero, every loaded task runs in list order. Otherwise only tasks whose
     * name key holds a value above zero run, highest first: values 1 and 3 run the 3 task first.
     */
    open fun pickTasks(extras: Bundle): List<Pair<((TaskState) -> Unit) -> Completable, String>> {
        return if (extras.getTask(START_ALL) > 0) {
            loadTaskList(extras)
        } else {
            loadTaskList(extras)
                .also { println("LOADED TASKS $it") }
                .also { println("EXTRAS $extras") }
                .filter { println("EXTRA TASK ${extras.getTask(it.second)} for ${it.second}") ;extras.getTask(it.second) > 0 }
                .sortedByDescending { extras.getTask(it.second) }
                .also { println("FILTERED $it") }
        }.also { println("RESULT $it") }
    }
}
