/*
 * Resolves a map tap against route segments. findClickedSegment skips any segment whose bounding
 * box, widened by clickedMargin, misses the tap. It then projects the tap onto each edge of the
 * remaining polylines and keeps the ids at the smallest distance below a zoom-dependent threshold.
 * recalculateClickedMargin sets that threshold, and the value persists between calls.
 * findNearestPoint instead returns the closest stored vertex across all segments.
 */
package pl.norririo.treespot.core_framework.router.click

import com.google.android.gms.maps.model.LatLng
import pl.norririo.treespot.core_framework.extensions.distanceToPoint
import pl.norririo.treespot.core_framework.router.RouteSegment
import kotlin.math.sqrt

object PositionFinder {

    private var minDistance = 0.1

    fun recalculateClickedMargin(zoom: Float, interpolator: (Float) -> Double = calculateMinDistance) {
        minDistance = interpolator.invoke(zoom)
    }

    /**
     * The threshold falls linearly with zoom and has a floor of 0.001. At zoom 10 it is 0.14667 -
     * 0.10667 = 0.04, and at zoom 14 the result goes below zero, so it is clamped to 0.001.
     */
    val calculateMinDistance = { zoom: Float ->
        maxOf(-0.010666666666666666 * zoom + 0.14666666666666667, 0.001)
    }

    /**
     * A fixed padding in degrees applied to every side of each segment's bounding box.
     */
    private var clickedMargin = 0.01

    fun findClickedSegment(point: LatLng, segments: List<RouteSegment>): ClickedInfo {
        var closestPoint: LatLng
        var resultPoint = point
        // The search starts at the zoom threshold, so only edges closer than it can produce a
        // match.
        var minimumDistance = minDistance
        var distance: Double
        var dataX: Double
        var dataY: Double
        var stop: Boolean
        val segmentId = arrayListOf<Int>()
        segments.forEach { segment ->
            stop = false
            // A segment with no bounds is treated as if its corners were at 0.0.
            if (point.longitude < (segment.southWest?.longitude
                            ?: 0.0) - clickedMargin) stop = true
            if (!stop && point.longitude > (segment.northEast?.longitude
                            ?: 0.0) + clickedMargin) stop = true
            if (!stop && point.latitude > (segment.northEast?.latitude
                            ?: 0.0) + clickedMargin) stop = true
            if (!stop && point.latitude < (segment.southWest?.latitude
                            ?: 0.0) - clickedMargin) stop = true

            if (!stop) {
                // An edge is considered only when it is closer than every earlier edge of the same
                // segment.
                var prev = Double.MAX_VALUE
                for (i in 1 until segment.currentPoints.size) {
                    val prevPoint = segment.currentPoints[i - 1]
                    val nextPoint = segment.currentPoints[i]

                    closestPoint = findClosestPoint(
                            LatLng(prevPoint.latitude, prevPoint.longitude),
                            LatLng(nextPoint.latitude, nextPoint.longitude),
                            point)

                    dataX = closestPoint.latitude - point.latitude
                    dataY = closestPoint.longitude - point.longitude
                    // Distance is plain Euclidean distance in raw degrees, with no correction for
                    // latitude.
                    distance = sqrt(dataX * dataX + dataY * dataY)
                    if (prev > distance) {
                        // A strictly closer edge replaces all earlier results. An exact tie with
                        // another segment's best adds this segment's id alongside it.
                        if (distance < minimumDistance) {
                            segmentId.clear()
                            minimumDistance = distance
                            segmentId.add(segment.id)
                            resultPoint = closestPoint
                        } else if (distance == minimumDistance) {
                            segmentId.add(segment.id)
                        }
                        prev = distance
                    }
                }
            }
        }
        // If nothing fell under the threshold, the ids are empty and the point returned is the tap
        // itself.
        return ClickedInfo(segmentId, resultPoint)
    }

    fun findNearestPoint(point: LatLng, segments: List<RouteSegment>): LatLng {
        var lat = 0.0 to 0.0
        var minimumDistance = Double.MAX_VALUE
        segments.forEach { it.currentPoints.forEach {
            val distance = point.distanceToPoint(it.latLong)
            if (distance < minimumDistance){
                minimumDistance = distance
                lat = it.latitude to it.longitude
            }
        }}
        // With no segments or no points, this returns (0.0, 0.0).
        return LatLng(lat.first, lat.second)
    }

    // Projects p3 onto the segment p1-p2, clamped to the segment's ends.
    private fun findClosestPoint(p1: LatLng, p2: LatLng, p3: LatLng): LatLng {
        val xDelta = p2.latitude - p1.latitude
        val yDelta = p2.longitude - p1.longitude
        // An edge whose two ends are identical returns p1, which avoids dividing by zero.
        if (xDelta == 0.0 && yDelta == 0.0) return p1
        // u is the fraction along p1 to p2. For p1 (0,0), p2 (0,2) and p3 (1,1), u = 2/4 = 0.5,
        // which gives (0,1).
        val u = ((p3.latitude - p1.latitude) * xDelta + (p3.longitude - p1.longitude) * yDelta) / (xDelta * xDelta + yDelta * yDelta)
        return when {
            u < 0 -> p1
            u > 1 -> p2
            else -> LatLng(p1.latitude + u * xDelta, p1.longitude + u * yDelta)
        }
    }
}
