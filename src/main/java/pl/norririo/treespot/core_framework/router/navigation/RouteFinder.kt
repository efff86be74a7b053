/*
 * Finds a route, as a list of RoutePoints, between two map locations over the given RouteSegment
 * network. findRoute snaps both locations onto the network, picks the segment nearest each snapped
 * point, and then either walks one segment directly or splits both segments at those points and
 * runs Dijkstra over the RouteNode graph. The search keeps its state (distance, previous, type) on
 * the shared node objects and sets middleNode on the segments, so each call changes the objects it
 * was given. The path is rebuilt by following previous links back from the finish node.
 */
package pl.norririo.treespot.core_framework.router.navigation

import com.google.android.gms.maps.model.LatLng
import pl.norririo.treespot.core_database.types.RouteNodeType
import pl.norririo.treespot.core_framework.extensions.closestPointBetween
import pl.norririo.treespot.core_framework.router.RouteNode
import pl.norririo.treespot.core_framework.router.RoutePoint
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.click.PositionFinder

class RouteFinder(private val segments: List<RouteSegment>) {
    val positionFinder = PositionFinder

    fun findRoute(start: LatLng, destination: LatLng): Route? {
        // Nodes are collected before splitting, so nodes made by splitInPoint are not in this set.
        // The set drops nodes shared by neighbouring segments, and a null middleNode is filtered
        // out later.
        val nodes = mutableSetOf<RouteNode?>()
        segments.forEach { segment ->
            nodes.add(segment.startNode)
            nodes.add(segment.endNode)
            nodes.add(segment.middleNode)
        }
        val startPoint = positionFinder.findNearestPoint(start, segments)
        val destPoint = positionFinder.findNearestPoint(destination, segments)
        val startSegment = segmentClosestToLocation(startPoint)
        val destSegment = segmentClosestToLocation(destPoint)
        // Clears split points left by an earlier call; oppositeTo and weightToNode treat a
        // non-null middleNode as the split point.
        startSegment.middleNode = null
        destSegment.middleNode = null
        //jeśli mają to samo id segementu to nie trzeba tworzyć grafu bo dzielimy po prostu segmenty na th 2 punkty wyznaczone i z nich jest wyznaczana ścieżka
        if (startSegment.id == destSegment.id) {
            // Returns before the clearing below, but both middle nodes were already cleared above.
            return findRouteInTheSameSegment(startSegment, startPoint, destPoint)
        }
        val startNode = startSegment.splitInPoint(startPoint)
        val finishNode = destSegment.splitInPoint(destPoint)
        val route = findRouteFromNodeToNode(nodes.filterNotNull(), startNode, finishNode)
        // Clears the split again so later searches see the whole segments.
        startSegment.middleNode = null
        destSegment.middleNode = null
        return route
    }

    /**
     * Dijkstra with processedNodes as the open list, chosen by a linear scan for the smallest
     * distance. notProcessedNodes counts how often the finish node is reached; the search stops
     * when that count equals the finish node's segment count or the open list is empty.
     */
    private fun findRouteFromNodeToNode(
        nodes: List<RouteNode>,
        startNode: RouteNode,
        finishNode: RouteNode
    ): Route? {
        // Resets every node first; start and finish are set afterwards so their values win.
        nodes.forEach {
            it.distance = Double.MAX_VALUE
            it.previous = null
            it.type = RouteNodeType.NORMAL
        }
        startNode.distance = 0.0
        startNode.type = RouteNodeType.START
        finishNode.distance = Double.MAX_VALUE
        finishNode.type = RouteNodeType.FINISH
        //metoda Dijkstra znalezienie najkrótutzej odległości pomiędzy dwoma wierzcholkami
        val processedNodes = mutableListOf<RouteNode>()
        processedNodes.add(startNode)
        var notProcessedNodes = 0

        while (processedNodes.size > 0) {
            var currentNode: RouteNode? = null
            for (updateNode in processedNodes) {
                if (currentNode == null || updateNode.distance < currentNode.distance)
                    currentNode = updateNode
            }
            if (currentNode != null) {
                processedNodes.remove(currentNode)
                //punkty połączone z nim
                currentNode.segments.forEach { segment ->
                    //połączone wierzcholki
                    val connectedNode = segment.oppositeTo(currentNode.id)

                    connectedNode?.let {
                        //łaczna odległość
                        val weight = currentNode.weightToNode(segment)
                        val nodeDistance = currentNode.distance + weight
                        if (nodeDistance < connectedNode.distance) {
                            connectedNode.distance = nodeDistance
                            connectedNode.previous = currentNode
                            // Only NORMAL nodes are queued, so the start is never queued again and
                            // the finish is never expanded. The identity check keeps a node from
                            // being queued twice.
                            if (connectedNode.type == RouteNodeType.NORMAL &&
                                processedNodes.none { it === connectedNode }
                            ) {
                                processedNodes.add(connectedNode)
                            }
                        }
                        // Counted on every reach of the finish, whether or not its distance
                        // improved.
                        if (connectedNode.type == RouteNodeType.FINISH) {
                            notProcessedNodes++
                        }
                    }
                }
            }
            //przestajemy szukać
            if (notProcessedNodes == finishNode.segments.size) break
        }
        return if (notProcessedNodes > 0) {
            //jesli istnieje ścieżka dijkstra
            processedNodes.clear()
            // Collects the path from the finish back to the start, so the list runs finish first.
            var lastNode: RouteNode? = finishNode
            while (lastNode != null) {
                processedNodes.add(lastNode)
                lastNode = lastNode.previous
            }
            val pointsSet = mutableListOf<RoutePoint>()
            // Walks the path from the start end. For [F, B, S], i = 2 joins S to B and i = 1 joins
            // B to F.
            for (i in processedNodes.size - 1 downTo 1) {
                val startNode = processedNodes[i]
                val endNode = processedNodes[i - 1]
                val segmentBeetweenNodes = startNode.segmentToNode(endNode)
                segmentBeetweenNodes?.let { segment ->
                    val connectionSegmentPoints =
                        segment.pointsFromNodeToNode(startNode).toMutableList()
                    // Drops the shared node point from each piece except the last, so joined
                    // pieces do not repeat it.
                    if (i > 1 && connectionSegmentPoints.size > 1)
                        connectionSegmentPoints.removeAt(connectionSegmentPoints.size - 1)
                    if (i < processedNodes.size - 1) {
                        // The first point of each later piece is a crossing node. This sets the
                        // type on the segment's own point objects, because copying the list does
                        // not copy its points.
                        connectionSegmentPoints[0].type = RoutePointType.CROSS
                    }
                    pointsSet.addAll(connectionSegmentPoints)
                }
            }
            if (pointsSet.isNotEmpty()) {
                Route(pointsSet)
            } else null
        } else null
    }

    /**
     * Uses only the segment nearest the start and treats the destination as lying on that same
     * segment, with no snapping.
     */
    fun findRouteInTrip(start: LatLng, destination: LatLng): Route =
        findRouteInTheSameSegment(segmentClosestToLocation(start), start, destination)

    private fun findRouteInTheSameSegment(
        segment: RouteSegment,
        lng1: LatLng,
        lng2: LatLng
    ): Route {
        // Each index names a sub-segment by its end point; its start point is at the index before
        // it.
        var startPointIndex = segment.closestSubSegmentIndexToPoint(lng1)
        var endPointIndex = segment.closestSubSegmentIndexToPoint(lng2)
        val startPoint = closestPointBetween(
            lng1,
            segment.currentPoints[startPointIndex].latLong,
            segment.currentPoints[startPointIndex - 1].latLong
        )
        val endPoint = closestPointBetween(
            lng2,
            segment.currentPoints[endPointIndex].latLong,
            segment.currentPoints[endPointIndex - 1].latLong
        )
        val points = mutableListOf<RoutePoint>()
        // The two projected end points are built with id -1.
        points.add(RoutePoint(startPoint.latitude, startPoint.longitude, id = -1))
        // Walks only the vertices between the two projections. For example, start 2 and end 5 give
        // points 2, 3, 4; start 5 and end 2 give 4, 3, 2. Equal indices give no vertices.
        val sameSubSegment = startPointIndex == endPointIndex
        if (endPointIndex > startPointIndex) {
            endPointIndex--
        } else {
            startPointIndex--
        }
        var i = startPointIndex
        while (!sameSubSegment && i != endPointIndex) {
            points.add(segment.currentPoints[i])
            if (startPointIndex < endPointIndex) i++ else i--
        }
        // The loop stops before endPointIndex, so that vertex is added here.
        if (!sameSubSegment) points.add(segment.currentPoints[endPointIndex])
        points.add(RoutePoint(endPoint.latitude, endPoint.longitude, id = -1))
        return Route(points)
    }

    /**
     * A minDistance of -1 means no segment has been checked yet. Ties keep the earlier segment,
     * and an empty segment list fails on the index below.
     */
    private fun segmentClosestToLocation(location: LatLng): RouteSegment {
        var minDistance = -1.0
        var closestSegmentIndex = 0
        segments.forEachIndexed { index, segment ->
            val segmentDistance = segment.distanceToPoint(location)
            if (segmentDistance < minDistance || minDistance < 0) {
                closestSegmentIndex = index
                minDistance = segmentDistance
            }
        }
        return segments[closestSegmentIndex]
    }

    /**
     * On a split segment the neighbour is the middle node, or none if the current node is the
     * middle node. Otherwise it is the other end, and a node that is not on the segment gets null.
     */
    private fun RouteSegment.oppositeTo(nodeId: Int): RouteNode? = when {
        middleNode != null ->
            if (middleNode?.id != nodeId) middleNode else null
        startNode?.id == nodeId -> endNode
        endNode?.id == nodeId -> startNode
        else -> null
    }

    /**
     * Orders the points so they start at the given node.
     */
    private fun RouteSegment.pointsFromNodeToNode(startNode: RouteNode) =
        if (this.startNode?.id == startNode.id) this.currentPoints else this.currentPoints.reversed()

    /**
     * On a split segment the weight is that of the part between the middle node and this node, and
     * the full weight if there is no such part.
     */
    private fun RouteNode.weightToNode(routeSegment: RouteSegment): Double =
        if (routeSegment.middleNode == null) routeSegment.weight else {
            routeSegment.middleNode?.segmentToNode(this)?.weight ?: routeSegment.weight
        }

}
