/*
 * Builds fixed TaskState values for a generic error, a resume attempt and a missing connection.
 * Each is dismissable, starts at progress 0 and takes its message from a string resource. The
 * retry and no-internet states also set showTryAgainButton, while the error state does not.
 */
package pl.norririo.treespot.core.newTaskSystem

import android.content.Context
import pl.norririo.treespot.core.R
import pl.norririo.treespot.core.taskSystem.TaskState

object TaskStateProvider {
    fun getErrorTask(context: Context) = TaskState(
        message = R.string.error_occured,
        context = context,
        dismissable = true,
        progress = 0)

    fun getRetryTask(context: Context) = TaskState(
        message = R.string.attempt_to_resume_update,
        context = context,
        dismissable = true,
        showTryAgainButton = true,
        progress = 0
    )

    fun noInternetErrorTask(context: Context) = TaskState(
        message = R.string.no_internet_connection,
        context = context,
        dismissable = true,
        showTryAgainButton = true,
        progress = 0
    )
}
