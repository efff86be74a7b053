package pl.norririo.treespot.core_database.updater

import io.reactivex.functions.Action

/**
 * Mark update as completed and save information about saved data
 */
internal class UpdateCompletion(
        private val stream: UpdateStream)
    : Action {

    /**
     * This sets both the data and structure flags and switches the database to success.
     */
    override fun run() {
        stream.updater.setCompletedState()
    }

}
