/*
 * Loads route segments and segment colour data from the database for the router. A relay turns
 * each pushed SQL builder into SQL on the io scheduler, then reads and converts the rows and wraps
 * them as Loaded screen models. It also merges in any list posted straight to the segment subject.
 * Trip-based loads choose their source from the configured router type, and colour loading is a
 * separate Single.
 */
package pl.norririo.treespot.treespotframework.repository.router

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.colorParams.ColorParamMemory
import pl.norririo.framework.database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.framework.database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.treespot.core.RxRelay.BiRxRelay
import pl.norririo.treespot.core_database.configuration.RouterType
import pl.norririo.treespot.core_database.converterSystem.Converter
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.state.ListScreenModel
import io.reactivex.schedulers.Schedulers

class RouteSegmentRepository(converter: Converter<RouteSegment>) : Repository<RouteSegment>(converter, TreespotDatabaseManager) {

    /**
     * A BehaviorSubject holds the latest posted list and replays it to each new subscriber.
     */
    val segmentSubject: Subject<ListScreenModel<RouteSegment>> = BehaviorSubject.create()

    val segmentCreatorRelay = BiRxRelay<SqlBuilder, ListScreenModel<RouteSegment>> {
        it.subscribeOn(Schedulers.io())
            .concatMap { sqlBuilder -> Observable.just(sqlBuilder.buildSql(false)) }
            .flatMapSingle { sql -> getAndConvertItems(sql) }
            .map { list -> ListScreenModel.Loaded(list) as ListScreenModel<RouteSegment> }
            .mergeWith(segmentSubject)
    }

    fun loadSegmentsByTripId(
        builder: RouteSegmentSqlBuilder = RouteSegmentSqlBuilder().withReversed(),
        ids: List<Int>
    ): Observable<ListScreenModel<RouteSegment>> {

        // Router types other than NAVIGATION and GPX push nothing, but the shared observable is
        // still returned.
        when (BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType) {
            RouterType.NAVIGATION -> segmentCreatorRelay.pushToRelay(builder.filterByTripId { FilterOption.IN(it, ids) }.withAll())
            // GPX segments come from the router itself and are pushed straight to the subject
            RouterType.GPX -> BaseTreespotApplication.controlledRouter.postOnBasicRouter { basicRouter ->
                val list = basicRouter.segments.filter { routeSegment -> ids.contains(routeSegment.id) }
                segmentSubject.onNext(ListScreenModel.Loaded(list))
            }
            else -> {
            }
        }

        // Every call returns the same relay output, so subscribers also receive results from other
        // loads.
        return segmentCreatorRelay.observable
    }

    /**
     * Delegates with named arguments, so a call with ids 3 and 7 becomes ids = [3, 7].
     */
    fun loadSegmentsByTripId(
        builder: RouteSegmentSqlBuilder = RouteSegmentSqlBuilder().withReversed(),
        vararg id: Int
    ): Observable<ListScreenModel<RouteSegment>> = loadSegmentsByTripId(builder = builder, ids = id.toList())

    fun loadAllSegments(builder: RouteSegmentSqlBuilder) {
        // Returns nothing; its results arrive on the relay's shared observable.
        segmentCreatorRelay.pushToRelay(builder.withAll())
    }

    fun loadSegmentToColorMap(builder: DrawIngredientsSqlBuilder = DrawIngredientsSqlBuilder()): Single<HashMap<Int, IntArray>> =

        builder.prepareBuilderForDownloadingSegmentsAndColors {
            // The configured colour parameter id is compared in its string form.
            FilterOption.EQ(it, BaseTreespotApplication.settings.databaseSettings.routerSettings.segmentColorParamId.toString())
        }
            .buildSql(true)
            .let {
                loader.load(it)
                    .map { cursor ->
                        val params = ColorParamMemory.getParams()
                        val map = HashMap<Int, IntArray>()
                        while (cursor.moveToNext()) {
                            val value = cursor.getInt(cursor.getColumnIndex("value"))
                            val routeSegmentId = cursor.getInt(cursor.getColumnIndex("route_segment_id"))
                            // Takes the first parameter whose param_id equals the row's value, and
                            // rows with no such parameter add nothing.
                            val values = params.firstOrNull { it.param_id == value }?.values

                            if (values != null) {
                                // Values append per segment, so rows for segment 5 with values [1,
                                // 2] and then [3] leave [1, 2, 3].
                                val mutableSet = map[routeSegmentId]?.toMutableList() ?: mutableListOf()
                                mutableSet.addAll(values.toList())
                                map[routeSegmentId] = mutableSet.toIntArray()
                            }
                        }
                        cursor.close()
                        map
                    }
                    .doOnError {
                        // Errors are logged here and still reach the subscriber.
                        it.printStackTrace()
                        println("EEEERRRRORRR $it")
                    }
            }

}
