/*
 * Models one route edge between a start and an end node as an ordered polyline of RoutePoints. It
 * can measure how far a location is from that polyline, and it can split itself at that location
 * into two new segments joined by a new middle node. internalPoints is the working list: the
 * nearest-point search, the split, and firstPoint/lastPoint all read it. The `points` setter keeps
 * internalPoints and currentPoints in step, and the split divides this segment's weight between
 * the halves by path length.
 */
package pl.norririo.treespot.core_framework.router

import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import kotlinx.android.parcel.Parcelize

import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core_framework.extensions.closestPointBetween
import pl.norririo.treespot.core_framework.extensions.distanceToPoint
import pl.norririo.treespot.core_framework.extensions.distanceToSegmentBetween

@Parcelize
data class RouteSegment(
    var endNode: RouteNode? = null,
    var middleNode: RouteNode? = null,
    var startNode: RouteNode? = null,
    override val id: Int,
    var northEast: LatLng? = null,
    var southWest: LatLng? = null,
    var color: Int = 0,
    var distance: Double = 0.0,
    var zoom: Int = 0,
    var reversed: Boolean = false
) : Entity(id), Parcelable {
    /**
     * Backing list read by every geometric method; rawPoints exposes it, while `points` returns
     * currentPoints.
     */
    internal var internalPoints = mutableListOf<RoutePoint>()
    var currentPoints: List<RoutePoint> = mutableListOf()
    var endNodeId: Int = 0
    var startNodeId: Int = 0
    var weight: Double = 0.0

    /**
     * The setter stores a fresh mutable copy in internalPoints and keeps the given list as
     * currentPoints, so later additions to internalPoints do not show up in `points`.
     */
    var points: List<RoutePoint> get() = currentPoints; set(list) {
        internalPoints = list.toMutableList()
        currentPoints = list
    }

    val rawPoints: List<RoutePoint> get() {
        return internalPoints
    }

    /**
     * Returns false when northEast lies south or west of southWest on either axis; a missing
     * corner counts as 0.0, e.g. NE (1,1) with SW (2,0) fails on latitude.
     */
    fun intersectsCoordinateRegion(): Boolean {
        if ((northEast?.longitude ?: 0.0) < (southWest?.longitude ?: 0.0)) return false
        if ((northEast?.latitude ?: 0.0) < (southWest?.latitude ?: 0.0)) return false
        if ((southWest?.longitude ?: 0.0) > (northEast?.longitude ?: 0.0)) return false
        if ((southWest?.latitude ?: 0.0) > (northEast?.latitude ?: 0.0)) return false
        return true
    }

    /**
     * Yields 0.0 when closestPoint finds nothing, i.e. the segment has no points.
     */
    fun distanceToPoint(point: LatLng): Double {
        val closestPoint = closestPoint(point)
        var distance = 0.0
        if (closestPoint != null) {
            distance = distanceToPoint(closestPoint, point)
        }
        return distance
    }

    /**
     * Projects the location onto each consecutive pair of points and keeps the nearest projection;
     * the -1 sentinel makes the first pair always win initially. A single point is returned as is,
     * and an empty list gives null.
     */
    private fun closestPoint(point: LatLng): LatLng? {
        var latLong: LatLng? = null
        var closestPoint: LatLng? = null
        var shortestDistance = -1.0
        for (closestPoint1 in internalPoints) {
            latLong?.also {
                val closestLatLng =
                    closestPointBetween(point, it, LatLng(closestPoint1.latitude, closestPoint1.longitude))
                val distance =
                    distanceToPoint(LatLng(point.latitude, point.longitude), closestLatLng)
                if (distance < shortestDistance || shortestDistance < 0) {
                    closestPoint = closestLatLng
                    shortestDistance = distance
                }
            }
            latLong = LatLng(closestPoint1.latitude, closestPoint1.longitude)
        }
        if (closestPoint != null) {
            return closestPoint
        }
        return latLong
    }

    /**
     * Needs at least two points: with fewer, the index is 0 and reading index - 1 fails.
     */
    fun splitInPoint(point: LatLng): RouteNode {
        val closestSubSegmentIndex = closestSubSegmentIndexToPoint(point)
        //Vertices bounding the closest sub-segment
        val firstCoordinate = internalPoints[closestSubSegmentIndex].latLong
        val secondCoordinate = internalPoints[closestSubSegmentIndex - 1].latLong
        val middlePoint = closestPointBetween(point, firstCoordinate, secondCoordinate)
        //Create the middle node
        middleNode = RouteNode(middlePoint, id = -1)

        //We are creating 2 new segments.
        //We have the selected segment and the relation between the coordinate and that segment.
        val segment1 = RouteSegment(id = -1)
        val segment2 = RouteSegment(id = -2)
        segment1.startNode = startNode
        segment1.endNode = middleNode
        segment2.startNode = middleNode
        segment2.endNode = endNode
        //We are basically cutting that edge in 2 in that coordinate
        //+ We'll divide the weight to the pieces so the algorithm chooses the proper paths
        var distanceToSegment1 = 0.0
        var distanceToSegment2 = 0.0
        var id = 0
        var lastLatLong: LatLng? = null
        val middleRoutePoint = RoutePoint(middlePoint.latitude, middlePoint.longitude, id = -1)
        segment2.internalPoints.add(middleRoutePoint)
        // With points p0..p3 and index 2 (sub-segment p1–p2), segment1 gets p0, p1, mid and
        // segment2 gets mid, p2, p3.
        for (segmentPoint in internalPoints) {
            if (id < closestSubSegmentIndex) {
                segment1.internalPoints.add(segmentPoint)
                lastLatLong?.also {
                    distanceToSegment1 += distanceToPoint(segmentPoint.latLong, LatLng(it.latitude, it.longitude))
                }
            }
            if (id >= closestSubSegmentIndex) {
                segment2.internalPoints.add(segmentPoint)
                // At id == index the previous point belongs to segment1, so that leg is skipped
                // here and the mid-to-p[index] leg is added after the loop.
                if (id > closestSubSegmentIndex) {
                    lastLatLong?.also {
                        distanceToSegment2 += distanceToPoint(segmentPoint.latLong, LatLng(it.latitude, it.longitude))
                    }
                }
            }
            id++
            lastLatLong = segmentPoint.latLong
        }
        segment1.internalPoints.add(middleRoutePoint)
        // Closes each half's length with the leg between the split point and the vertex bounding
        // it on that side.
        distanceToSegment1 += distanceToPoint(middlePoint, internalPoints[closestSubSegmentIndex - 1].latLong)
        distanceToSegment2 += distanceToPoint(middlePoint, internalPoints[closestSubSegmentIndex].latLong)
        val distanceToSegments = distanceToSegment1 + distanceToSegment2
        var ratioToSegment1 = 0.0
        var ratioToSegment2 = 0.0
        // Guards a zero total length so both weights become 0 instead of NaN.
        if (distanceToSegments != 0.0) {
            ratioToSegment1 = distanceToSegment1 / distanceToSegments
            ratioToSegment2 = distanceToSegment2 / distanceToSegments

        }
        // Weight is shared by length ratio, e.g. weight 10 with lengths 3 and 1 gives 7.5 and 2.5.
        segment1.weight = weight * ratioToSegment1
        segment2.weight = weight * ratioToSegment2
        //We just set the points of the road segment.
        segment1.currentPoints = segment1.internalPoints
        segment2.currentPoints = segment2.internalPoints
        // The new middle node references both halves; this segment only gains middleNode and keeps
        // its own points.
        middleNode?.segments?.add(segment1)
        middleNode?.segments?.add(segment2)
        return middleNode!!
    }

    /**
     * Returns the index of the end point of the nearest sub-segment (the pair index - 1, index).
     * Ties keep the earlier pair, and fewer than two points gives 0.
     */
    fun closestSubSegmentIndexToPoint(point: LatLng): Int {
        var subSegmentStart: RoutePoint? = null
        var closestSegmentIndex = 0
        var segmentIndex = 0
        var shortestDistance = -1.0
        for (segmentEnd in internalPoints) {
            subSegmentStart?.also {
                val distance = distanceToSegmentBetween(
                    point,
                    segmentEnd.latLong,
                    it.latLong
                )
                if (distance < shortestDistance || shortestDistance < 0) {
                    shortestDistance = distance
                    closestSegmentIndex = segmentIndex
                }
            }
            segmentIndex += 1
            subSegmentStart = segmentEnd
        }
        return closestSegmentIndex
    }

    /**
     * Honors reversed; like lastPoint, it throws on an empty point list, because first() and
     * last() do.
     */
    val firstPoint: RoutePoint get() {
        return if (reversed) {
            internalPoints.last()
        } else {
            internalPoints.first()
        }
    }

    val lastPoint: RoutePoint get() {
        return if (reversed) {
            internalPoints.first()
        } else {
            internalPoints.last()
        }
    }
}
