package pl.norririo.treespot.core_database.updater

import io.reactivex.functions.Predicate
import pl.norririo.treespot.core_database.updater.download.UpdateTimeModel

/**
 * Stream step that rejects updating if update of data is not needed
 */
internal class LastUpdateTimeFilter(private val stream: UpdateStream) : Predicate<UpdateTimeModel> {

    /**
     * This never yields false, because an up-to-date database ends the stream with an error.
     */
    override fun test(t: UpdateTimeModel): Boolean {
        return stream.updater.checkLastUpadteTime(t, stream.taskReceiver, stream.force)
    }

}
