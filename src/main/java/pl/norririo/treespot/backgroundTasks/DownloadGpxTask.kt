/*
 * Downloads GPX files for every trip item that has an address, one item after another, and reports
 * progress through gpxTask copies. The item list is fetched with a blocking query, so an empty
 * result means no downloads and no progress state.
 */
package pl.norririo.treespot.backgroundTasks

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core.newTaskSystem.BackgroundTask
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.databaseManager.ControlledDatabase
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.taskStates.gpxTask
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.gpx.GpxDownloader
import pl.norririo.treespot.treespotframework.converters.SimpleItemConverter
import pl.norririo.treespot.treespotframework.repository.ItemRepository

class DownloadGpxTask(
    val database: ControlledDatabase
) : BackgroundTask(
    "downloadGpxTask",
    false,
    false,
    retriesEnabled = true
) {

    override fun doExecute(receiver: (TaskState) -> Unit) {


        val sqlBuilder = ItemSqlBuilder()
            .filterByType { FilterOption.EQ(it, CategoryType.TRIP) }
            .withAddress()

        val hiks = ItemRepository(SimpleItemConverter()).getAndConvertItems(
            sqlBuilder.buildSql()
        ).blockingGet()

        var progress = 0
        // A value of -1 means nothing has been reported yet.
        var currentProgress = -1


        hiks.forEachIndexed { index, simpleItem ->

            progress = TaskState.calcProgress(index, hiks.size)
            // The item is downloaded before its progress is reported. The value reported for an
            // index is reached only after that item's file is done.
            GpxDownloader.download(simpleItem.id)

            // Report progress only on the first item and then in steps of at least 4
            if (progress - currentProgress > 3 || currentProgress == -1) {
                receiver(gpxTask.copy(progress = progress))
                currentProgress = progress
            }

        }

    }


}
