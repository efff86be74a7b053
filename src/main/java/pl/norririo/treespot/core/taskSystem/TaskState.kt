package pl.norririo.treespot.core.taskSystem

import android.content.Context
import android.support.annotation.StringRes

data class TaskState(
        val message: String,
        var progress: Int = 0,
        val finished: Boolean = false,
        val indeterminate: Boolean = false) {
    constructor(@StringRes messageResource: Int, context: Context, finished: Boolean = false, indeterminate: Boolean = false, progress: Int = 0) : this(
            context.getString(messageResource),
            finished = finished,
            indeterminate = indeterminate,
            progress = progress
    )

    internal var showInProgressBar = true
    internal var showCancelButton = true

    fun setProgress(number: Number, of: Number) {
        progress = calcProgress(number, of)
    }

    companion object {
        /**
         * Percent truncated toward zero: 2 of 3 gives 66. Not clamped; with a zero `of`, 0 of 0
         * gives 0 and any other number gives Int.MAX_VALUE.
         */
        fun calcProgress(number: Number, of: Number): Int = (number.toDouble() / of.toDouble() * 100).toInt()
    }
}
