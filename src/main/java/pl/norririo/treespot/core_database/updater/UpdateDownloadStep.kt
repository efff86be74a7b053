/*
 * Download step of the full update chain: reached only after LastUpdateTimeFilter passes, it
 * ignores the received update time and fetches all models from the updater's downloader.
 */
package pl.norririo.treespot.core_database.updater

import io.reactivex.Maybe
import io.reactivex.functions.Function
import pl.norririo.treespot.core_database.updater.download.UpdateModel
import pl.norririo.treespot.core_database.updater.download.UpdateTimeModel

/**
 * Stream step of downloading data. From updater downloader
 */
internal class UpdateDownloadStep(
        private val stream: UpdateStream)
    : Function<UpdateTimeModel, Maybe<List<UpdateModel>>> {

    override fun apply(t: UpdateTimeModel): Maybe<List<UpdateModel>> {
        return stream.updater.downloader.download()
    }
}
