/*
 * Builds a navigable graph from router ingredients. The base class indexes the segments, points
 * are attached to their segments, and each segment is linked to its start and end nodes, which
 * also list it. The empty prepareBounds override skips bounds, and navigation is a Navigation
 * instead of the base type. findRoute creates a new RouteFinder for each call.
 */
package pl.norririo.treespot.core_framework.router

import com.google.android.gms.maps.model.LatLng

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.navigation.Navigation
import pl.norririo.treespot.core_framework.router.navigation.Route
import pl.norririo.treespot.core_framework.router.navigation.RouteFinder

class NavigationRouter(ingredients: RouterIngredients) : BasicRouter(ingredients.routeSegments) {
    private val nodes = ingredients.routeNodes
    override val colorFromParamMap: HashMap<Int, IntArray> = ingredients.colorMap
    override val navigation: Navigation

    init {
        val nodeMap = hashMapOf<Int, RouteNode>()
        nodes.mapTo(ArrayList(nodes.size)) {
            nodeMap[it.id] = it
        }
        for (point in ingredients.routePoints) {
            // A point whose segmentId matches no segment is dropped without error, and points are
            // appended in the order given.
            segmentMap[point.segmentId]?.internalPoints?.add(point)
        }
        for (segment in segments) {
            val startNode = nodeMap[segment.startNodeId]
            val endNode = nodeMap[segment.endNodeId]
            segment.currentPoints = segment.internalPoints

            // If a node id is not found, that end stays null and no node lists the segment for it.
            startNode?.segments?.add(segment)
            endNode?.segments?.add(segment)
            segment.startNode = startNode
            segment.endNode = endNode
        }
        navigation = Navigation(BaseTreespotApplication.application, segments)
    }

    /**
     * Returns null whenever RouteFinder finds no route.
     */
    fun findRoute(start : LatLng, destination : LatLng) : Route? = RouteFinder(segments).findRoute(start, destination)

    // Bounds are not computed for navigation segments.
    override fun prepareBounds(segments: List<RouteSegment>) {
    }
}
