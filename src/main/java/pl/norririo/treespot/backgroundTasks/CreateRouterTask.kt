/*
 * Builds the basic router from the GPX route segments of every trip item. doExecute reports the
 * preparing state and then runs createBasicRouter. That method waits for the database's data-ready
 * signal and gets segments from loadGpx. loadGpx queries trip items and joins each item's GPX
 * segments into one list. The list is passed to the application's controlled router, and then the
 * ready state is reported.
 */
package pl.norririo.treespot.backgroundTasks

import android.annotation.SuppressLint
import io.reactivex.Single

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core.newTaskSystem.BackgroundTask
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.databaseManager.ControlledDatabase
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.taskStates.preparingRouterTask
import pl.norririo.treespot.core_database.taskStates.routerReadyTask
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.gpx.GpxConverter
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.treespotframework.converters.SimpleItemConverter
import pl.norririo.treespot.treespotframework.repository.ItemRepository

class CreateRouterTask(
    val database: ControlledDatabase
) : BackgroundTask(
    "createBaseRouterTask",
    true,
    true
) {



    @SuppressLint("CheckResult")
    override fun doExecute(receiver: (TaskState) -> Unit) {

        receiver(preparingRouterTask)
        createBasicRouter()
        // Reached only if the blocking build returns; an error from the query or the GPX parsing
        // propagates out of doExecute instead.
        receiver(routerReadyTask)
    }

    private fun createBasicRouter() {

        // blockingFirst takes only the first data-ready emission, so later emissions do not
        // rebuild the router here.
        var result = database
            .dataReady
            .flatMapSingle {
                loadGpx()
            }.map {
                BaseTreespotApplication
                    .controlledRouter
                    .createBasicRouter(it)

            }.blockingFirst()

        println(result)

    }

    // Loads route segments from the GPX files of all trip items
    private fun loadGpx(): Single<List<RouteSegment>> {

        // Keeps only items whose type equals TRIP.
        val sqlBuilder = ItemSqlBuilder()
            .filterByType { FilterOption.EQ(it, CategoryType.TRIP) }

        val repository = ItemRepository(SimpleItemConverter())
        val sql = sqlBuilder.buildSql()

        var result = repository.getAndConvertItems(
            sql
        ).map<List<RouteSegment>> {

            // Segments are appended in the order the items are returned; with no trip items the
            // router receives an empty list.
            val segments = ArrayList<RouteSegment>()

            println("LOADED ITEMS LOADGPX() $it")
            it.forEach {

                // Reads the GPX segments stored for each item, keyed by the item id.
                segments.addAll(
                    GpxConverter.loadSegmentsFromGpx(
                        BaseTreespotApplication.application,
                        it.id
                    )
                )

            }

            segments
        }



        return result
    }

}
