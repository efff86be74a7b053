/*
 * Provides planar and spherical geometry on LatLng. It covers squared degree distances, projection
 * onto a segment, haversine distance in meters, a bearing-like angle and path length. Top-level
 * wrappers with JvmName expose the same operations as plain functions that take the receiver
 * first.
 */
package pl.norririo.treespot.core_framework.extensions

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.HeightProfile.LatLngAlt
import pl.norririo.treespot.core.utils.calculateDistance
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Longitude is treated as x and latitude as y in plain degrees, with no square root. The result is
 * useful only for comparing distances and for projection, not as a length.
 */
fun LatLng.squaredDistanceTo(point: LatLng): Double {
    val distX = (point.longitude - this.longitude)
    val distY = point.latitude - this.latitude
    return distX * distX + distY * distY
}

/**
 * Projects this point onto segment v–w in degree space and clamps t to [0, 1]. For example, with
 * v=(0,0), w=(0,2) and this=(1,1) as (lat, lng), l2=4 and t=0.5, giving (0,1). A degenerate
 * segment returns v.
 */
fun LatLng.closestPointBetween(v: LatLng, w: LatLng): LatLng {
    val l2 = v.squaredDistanceTo(w)
    if (l2 == 0.0) return v

    val t = ((this.longitude - v.longitude) * (w.longitude - v.longitude) + (this.latitude - v.latitude) * (w.latitude - v.latitude)) / l2

    if (t < 0f)
        return v
    if (t > 1f)
        return w

    return LatLng(
            v.latitude + (w.latitude - v.latitude) * t,
            v.longitude + t * (w.longitude - v.longitude)
    )
}

/**
 * Adds calculateDistance over each pair of consecutive points. Empty or single-point lists give
 * 0.0.
 */
fun List<LatLngAlt>.calculateLength(): Double {

    fun calculateDistancesBetweenPoints(points: List<LatLngAlt>): List<Double> {

        val list: MutableList<Double> = mutableListOf()
        var point: LatLngAlt?
        points.iterator().run {
            if (!hasNext()) return list
            point = next()
            while (hasNext()) {
                val nextOne = next()
                list.add(calculateDistance(point!!.lat, point!!.long, nextOne.lat, nextOne.long))
                point = nextOne
            }
            return list
        }
    }


    return calculateDistancesBetweenPoints(this).sum()
}

fun LatLng.distanceToPoint(secondPoint: LatLng): Double {
    val R = 6372797.560856 // earth radius
    // 0.017453292519943 converts degrees to radians
    val dLat = (this.latitude - secondPoint.latitude) * 0.017453292519943
    val dLon = (this.longitude - secondPoint.longitude) * 0.017453292519943
    val a = sin(dLat * 0.5)
    val b = sin(dLon * 0.5)
    val latA = this.latitude * 0.017453292519943
    val latB = secondPoint.latitude * 0.017453292519943
    // This is the haversine term: y is the squared half-chord, and x is the central angle in
    // radians.
    val y = a * a + cos(latA) * cos(latB) * (b * b)
    val x = 2 * asin(sqrt(y))
    val distanceM = (R * x)

    return distanceM
}

/**
 * The closest point is found in flat degree space, and only the final distance to it is spherical.
 */
fun LatLng.distanceToSegmentBetween(v: LatLng, w: LatLng): Double {
    val latLng = closestPointBetween(v,w)
    return distanceToPoint(latLng)
}

fun LatLng.angleToPoint(point: LatLng): Double {
    // atan2 plus PI gives (0, 2π], which is then scaled to degrees. A point due north gives 90 and
    // a point due east gives 360.
    return (atan2((this.latitude - point.latitude), (this.longitude - point.longitude)) + PI) * (180 / PI).toFloat()
}

fun LatLng.toLocation(): Location {

    // The provider name carries the current millisecond time, so locations created in different
    // milliseconds have different providers.
    return Location("custom_location${System.currentTimeMillis()}").apply {
        latitude = this@toLocation.latitude
        longitude = this@toLocation.longitude
    }
}

// The router calls these with the receiver as first argument.
@JvmName("distanceBetween")
fun distanceToPoint(point: LatLng, secondPoint: LatLng) = point.distanceToPoint(secondPoint)

@JvmName("closestPointOf")
fun closestPointBetween(point: LatLng, v: LatLng, w: LatLng) = point.closestPointBetween(v, w)

@JvmName("distanceToSegmentOf")
fun distanceToSegmentBetween(point: LatLng, v: LatLng, w: LatLng) = point.distanceToSegmentBetween(v, w)

@JvmName("angleBetween")
fun angleToPoint(point: LatLng, secondPoint: LatLng) = point.angleToPoint(secondPoint)
