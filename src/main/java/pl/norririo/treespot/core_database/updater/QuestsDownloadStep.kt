/*
 * Download step of the quests update chain, reached only after QuestsLastUpdateTimeFilter passes
 * an item; it ignores the update time it receives and asks the updater's downloader for the quest
 * models.
 */
package pl.norririo.treespot.core_database.updater

import io.reactivex.Maybe
import io.reactivex.functions.Function
import pl.norririo.treespot.core_database.updater.download.UpdateModel
import pl.norririo.treespot.core_database.updater.download.UpdateTimeModel

/**
 * Stream step of downloading data. From updater downloader
 */
internal class QuestsDownloadStep(
        private val stream: QuestsUpdateStream)
    : Function<UpdateTimeModel, Maybe<List<UpdateModel>>> {

    override fun apply(t: UpdateTimeModel): Maybe<List<UpdateModel>> {
        return stream.updater.downloader.downloadQuests()
    }
}
