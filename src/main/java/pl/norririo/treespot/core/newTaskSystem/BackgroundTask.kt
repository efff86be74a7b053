package pl.norririo.treespot.core.newTaskSystem

import pl.norririo.treespot.core.taskSystem.TaskState
import java.io.IOException

/**
 * A unit of work run by the task service. Its flags control failure handling, cancellation,
 * notification display, the internet check and whether a failure offers a try-again.
 */
abstract class BackgroundTask(
    val key: String,
    val breakExecutionIfFails: Boolean = false,
    val canBeCancelled: Boolean = true,
    val showOnNotification: Boolean = true,
    val needsInternetConnection: Boolean = false,
    val retriesEnabled: Boolean = false
) {

    private val dependencyList = arrayListOf<BackgroundTask>()


    @Throws(IOException::class)
    abstract fun doExecute(receiver: (TaskState) -> Unit)


    open fun doOnError(throwable: Throwable) {

    }


    fun dependsOn(task: BackgroundTask) {
        dependencyList.add(task)
    }


    /**
     * Dependencies run first, in the order added, each reporting under its own showOnNotification
     * flag. An exception from one propagates before this task's doExecute starts.
     */
    fun execute(taskStateReceiver: (TaskState) -> Unit){
        dependencyList.forEach { task ->
            task.execute { state ->
                receiverInterferer(state, task.showOnNotification, taskStateReceiver)
            }

        }
        doExecute { state ->
            receiverInterferer(state, showOnNotification, taskStateReceiver)
        }
    }


    // Applies the progress bar and cancel button flags to a state before passing it on.
    private val receiverInterferer: (TaskState, Boolean, (TaskState) -> Unit) -> Unit = {
        taskState, showProgressBar, trueReceiver ->

            taskState.showInProgressBar = showProgressBar

        taskState.showCancelButton = canBeCancelled

        trueReceiver(taskState)
    }
}
