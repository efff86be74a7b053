package pl.norririo.treespot.core_database.updater

import io.reactivex.functions.Action

/**
 * Mark update as completed and save information about saved data
 */
internal class QuestsUpdateCompletion(
        private val stream: QuestsUpdateStream)
    : Action {

    /**
     * This marks the whole database complete, not only the quest data.
     */
    override fun run() {
        stream.updater.setCompletedState()
    }

}
