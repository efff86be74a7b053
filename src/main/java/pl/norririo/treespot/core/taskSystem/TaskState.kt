/*
 * Holds a task's message and integer percent progress, with finished and indeterminate flags plus
 * two internal display flags for the progress bar and cancel button. The resource constructor
 * resolves the message through the context.
 */
package pl.norririo.treespot.core.taskSystem

import android.content.Context
import android.support.annotation.StringRes

data class TaskState(
        val message: String,
        var progress: Int = 0,
        val finished: Boolean = false,
        val indeterminate: Boolean = false) {
    // A try-again button is added by the task service itself, from its unfinished tasks.
    constructor(@StringRes message: Int, context: Context, dismissable: Boolean = false, showTryAgainButton: Boolean = false, progress: Int = 0) : this(
            context.getString(message),
            finished = dismissable,
            progress = progress
    )

    internal var showInProgressBar = true
    internal var showCancelButton = true

    fun setProgress(number: Number, of: Number) {
        progress = calcProgress(number, of)
    }

    companion object {
        /**
         * Truncates toward zero, so 1 of 3 gives 33 and 3 of 4 gives 75.
         */
        fun calcProgress(number: Number, of: Number): Int = (number.toDouble() / of.toDouble() * 100).toInt()
    }
}

fun getErrorTask() = errorTask
