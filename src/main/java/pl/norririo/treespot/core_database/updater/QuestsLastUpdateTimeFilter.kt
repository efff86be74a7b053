package pl.norririo.treespot.core_database.updater

import io.reactivex.functions.Predicate
import pl.norririo.treespot.core_database.updater.download.UpdateTimeModel

/**
 * Stream step that rejects updating if update of data is not needed
 */
internal class QuestsLastUpdateTimeFilter(
        private val stream: QuestsUpdateStream)
    : Predicate<UpdateTimeModel> {

    /**
     * This shares the main update time check, so quests are fetched only when the main data is
     * newer, unless forced.
     */
    override fun test(t: UpdateTimeModel): Boolean {
        return stream.updater.checkLastUpadteTime(t, stream.taskReceiver, stream.force)
    }

}
