/*
 * Loads routing data from the database through three per-entity repositories and returns it as
 * reactive Singles. Each repository is built with its own converter. loadRouterIngredients queries
 * all nodes, points and segments, plus a segment-to-color map, and combines the four results into
 * one RouterIngredients; a subclass can override createRouterIngredients to build it differently.
 * loadRouterIngredientsByTripId loads only the segments of one trip, then fetches the start node,
 * end node and points for each segment and attaches them. The private load helpers just hand a SQL
 * builder or its built SQL to the matching repository.
 */
package pl.norririo.treespot.treespotframework.repository

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.database.sqlBuilder.route.RouteNodeSqlBuilder
import pl.norririo.framework.database.sqlBuilder.route.RoutePointSqlBuilder
import pl.norririo.framework.database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.router.RouteNode
import pl.norririo.treespot.core_framework.router.RoutePoint
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.RouterIngredients
import pl.norririo.treespot.treespotframework.converters.router.FastRoutePointConverter
import pl.norririo.treespot.treespotframework.converters.router.RouteNodeConverter
import pl.norririo.treespot.treespotframework.converters.router.RouteSegmentConverter
import pl.norririo.treespot.treespotframework.repository.router.RouteNodeRepository
import pl.norririo.treespot.treespotframework.repository.router.RoutePointRepository
import pl.norririo.treespot.treespotframework.repository.router.RouteSegmentRepository
import java.util.HashMap

open class RouterRepository {

    private val routePointRepository = RoutePointRepository(
        FastRoutePointConverter()
    )

    private val routeSegmentRespository =
        RouteSegmentRepository(RouteSegmentConverter())

    private val routeNodeRespository =
        RouteNodeRepository(RouteNodeConverter())


    fun loadRouterIngredients(): Single<RouterIngredients> {
        // Single.zip waits for all four queries and calls the lambda once with their results. If
        // any source errors, the combined Single errors and no RouterIngredients is built.
        // subscribeOn makes the subscription, and so the start of the queries, happen on the IO
        // scheduler.
        return Single.zip(
            loadNodes(RouteNodeSqlBuilder().withAll()),
            loadPoints(RoutePointSqlBuilder()),
            loadSegments(RouteSegmentSqlBuilder().withAll()),
            loadSegmentColorsFromParams()
        ) { nodes, points, segments, segmentColorMap ->
            createRouterIngredients(points, nodes, segments, segmentColorMap)
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Open so that a subclass can return its own RouterIngredients. The zip lambda receives nodes
     * before points, but this method takes points first, so argument order matters when
     * overriding.
     */
    open fun createRouterIngredients(
        points: List<RoutePoint>,
        nodes: List<RouteNode>,
        segments: List<RouteSegment>,
        colorParams: HashMap<Int, IntArray>
    ): RouterIngredients {
        return RouterIngredients(
            points,
            nodes,
            segments,
            colorParams
        )
    }

    private fun loadSegmentColorsFromParams(): Single<HashMap<Int, IntArray>> {
        return routeSegmentRespository.loadSegmentToColorMap()
    }

    /**
     * Returns the segments whose trip id equals id, each with its nodes and points set.
     */
    fun loadRouterIngredientsByTripId(id: Int): Single<List<RouteSegment>> {
        val routeNodeSqlBuilder = RouteNodeSqlBuilder().withAll()
        val routePointSqlBuilder = RoutePointSqlBuilder().withAll()
        // concatMap handles one segment at a time and keeps the order of the segment query, so the
        // list emitted by toList follows that order. If no segment matches, the result is an empty
        // list.
        return loadSegments(
            RouteSegmentSqlBuilder().withAll().filterByTripId { FilterOption.EQ(it, id) }
        )
            .flatMapObservable { Observable.fromIterable(it) }
            // fill every segment with its start node, end node and points
            .concatMap { segment ->
                Single.zip(
                    routeNodeRespository.getAndConvertItem(
                        routeNodeSqlBuilder.filterById { FilterOption.EQ(it, segment.startNodeId) }
                            .buildSql(false)
                    ),
                    routeNodeRespository.getAndConvertItem(
                        routeNodeSqlBuilder.filterById { FilterOption.EQ(it, segment.endNodeId) }
                            .buildSql(false)
                    ),
                    routePointRepository.getAndConvertItems(
                        routePointSqlBuilder.filterBySegmentId { FilterOption.EQ(it, segment.id) }
                            .buildSql(false)
                    ),
                    { node1, node2, points ->
                        segment.startNode = node1
                        segment.endNode = node2
                        segment.points = points
                        // The same segment object is mutated and emitted again. flatMapObservable
                        // turns the zipped Single into an Observable so concatMap can merge it.
                        segment
                    }).flatMapObservable { Observable.just(it) }
            }
            .toList()
    }

    private fun loadSegments(sqlBuilder: RouteSegmentSqlBuilder): Single<List<RouteSegment>> {
        return routeSegmentRespository.getAndConvertItems(sqlBuilder.buildSql())
    }


    private fun loadNodes(sqlBuilder: RouteNodeSqlBuilder): Single<List<RouteNode>> {
        return routeNodeRespository.getAndConvertItems(sqlBuilder.buildSql())
    }

    /**
     * Points go through loadAllByChunks with the builder itself, while nodes and segments pass
     * finished SQL to getAndConvertItems.
     */
    private fun loadPoints(sqlBuilder: RoutePointSqlBuilder): Single<List<RoutePoint>> {
        return routePointRepository.loadAllByChunks(sqlBuilder)
    }


}
