/*
 * Turns a trip query into route-segment draw data for the map, picking a pipeline from the
 * configured router type. Each pushed RawSql goes through one of two relays. The navigation relay
 * loads trips, narrows a segment-and-color query to their ids and matches the result against the
 * router's segments. The GPX relay loads segments by trip id directly. loadAll skips querying and
 * emits an ingredient built from an existing router, and all three sources merge into
 * drawIngredientEmitter.
 */
package pl.norririo.treespot.treespotframework.filterAndSort

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.treespot.core.RxRelay.BiRxRelay
import pl.norririo.treespot.core_database.configuration.RouterType
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.RawSql
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.BasicRouter
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.style.DrawIngredient
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.treespotframework.converters.SimpleTripConverter
import pl.norririo.treespot.treespotframework.converters.router.RouteSegmentConverter
import pl.norririo.treespot.treespotframework.entities.SimpleTrip
import pl.norririo.treespot.treespotframework.repository.ItemRepository
import pl.norririo.treespot.treespotframework.repository.router.RouteSegmentRepository

class RouterSegmentFilterer(
    private val tripRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())
) {
    private val builder = DrawIngredientsSqlBuilder()
    private val routeSegmentRepository = RouteSegmentRepository(RouteSegmentConverter())

    private val navigationDrawIngredientRelay = BiRxRelay<RawSql, DrawIngredient>(
                trigger = {
                    return@BiRxRelay it.switchMapSingle {
                        // switchMapSingle drops an unfinished trip load when a newer query
                        // arrives.
                        tripRepository.getAndConvertItems(it)
                    }.map {
                        // For example, trips with ids 4 and 9 become an IN filter on
                        // trip_has_route_segment.trip_id with [4, 9].
                        return@map FilterOption.IN(
                            "trip_has_route_segment.trip_id", it.map { it.id })
                    }.map {
                        // The segment query in the switchMap below reads this shared builder, so it
                        // is prepared first and the trip-id filter is added after.
                        builder.prepareBuilderForDownloadingSegmentsAndColors {
                            // The builder supplies the column, which is matched against the
                            // segment color param id from settings, as a string.
                            FilterOption.EQ(it, BaseTreespotApplication.settings.databaseSettings
                                .routerSettings.segmentColorParamId.toString())
                        }
                        builder.addFilterOption(it)
                    }.switchMap {
                        // The value passed down is ignored; the load reads the builder's current
                        // filters instead.
                        routeSegmentRepository.loadSegmentToColorMap(builder).toObservable()
                    }.flatMapSingle {segmentToColorMap->
                        // keep only the segments that have a color assigned, once the router is built
                        Single.create<DrawIngredient> { emitter ->
                        BaseTreespotApplication.controlledRouter.postOnAny {
                             // Keeps router segments whose key has a color. Router keys {1,2,3}
                             // and color keys {2,3,5} give the segments for 2 and 3.
                             val segments = it.segmentMap.filterKeys { segmentToColorMap.containsKey(it) }
                                .values.toList()
                             // The full color map goes along, including keys such as 5 that have
                             // no matching segment.
                             emitter.onSuccess(DrawIngredient.Navigation(segments, segmentToColorMap))
                        }
                        }
                    }


                })

    private val basicDrawIngredientRelay = BiRxRelay<RawSql, DrawIngredient>(
        trigger = {
            return@BiRxRelay it.switchMapSingle {
                tripRepository.getAndConvertItems(it)
            }.switchMap {
                routeSegmentRepository.loadSegmentsByTripId(
                    ids = it.map { it.id })
                    .map { if (it is ListScreenModel.Loaded) it.data else emptyList() }
            }.map { DrawIngredient.Basic(it) }
        }
    )

    /**
     * Replays the latest loadAll ingredient to each new subscriber.
     */
    val customDrawIngredientEmitter = BehaviorSubject.create<DrawIngredient>()

    /**
     * Callers receive ingredients from every source, whichever router type produced them.
     */
    val drawIngredientEmitter = navigationDrawIngredientRelay.observable.mergeWith(basicDrawIngredientRelay.observable).mergeWith(
        customDrawIngredientEmitter)


    fun filterAndFill(rawSql: RawSql):Observable<DrawIngredient>{
        when(BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType){
            RouterType.NAVIGATION -> navigationDrawIngredientRelay.pushToRelay(rawSql)
            RouterType.GPX -> basicDrawIngredientRelay.pushToRelay(rawSql)
        }
        // The same merged stream is returned on every call; results arrive asynchronously through
        // it.
        return drawIngredientEmitter
    }

    fun loadAll(basicRouter: BasicRouter):Observable<DrawIngredient>{
        when(BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType){
            // Uses the router's own segments and colors as they are, with no database query.
            RouterType.NAVIGATION -> customDrawIngredientEmitter.onNext(DrawIngredient.Navigation(
                        basicRouter.segments, basicRouter.colorFromParamMap))
            RouterType.GPX -> customDrawIngredientEmitter.onNext(DrawIngredient.Basic(basicRouter.segments))
        }
        return drawIngredientEmitter
    }


    /**
     * Builds the SQL from the builder and delegates to the RawSql overload.
     */
    fun filterAndFill(builder: ItemSqlBuilder) =
        filterAndFill(builder.buildSql())
}
