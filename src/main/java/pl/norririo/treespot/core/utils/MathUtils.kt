/*
 * Computes the great-circle distance, in meters, between two latitude/longitude points given in
 * degrees.
 */
package pl.norririo.treespot.core.utils

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

val EARTH_RADIUS = 3958.75
val METER_CONVERSION = 1609

// Haversine distance; returns -1.0 when any coordinate is -1.0
val calculateDistance = { startLatitude: Double, startLongitude: Double, endLatitude: Double, endLongitude: Double ->
    if (startLatitude != -1.0 && endLongitude != -1.0 && endLatitude != -1.0 && startLongitude != -1.0) {
        val diffLatitude = Math.toRadians(endLatitude - startLatitude)
        val diffLongitude = Math.toRadians(endLongitude - startLongitude)
        val a = sin(diffLatitude / 2) * sin(diffLatitude / 2) + cos(
                Math.toRadians(
                        startLatitude
                )
        ) *
                cos(Math.toRadians(endLatitude)) * sin(diffLongitude / 2) * sin(diffLongitude / 2)

        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        // The radius in miles times the central angle in radians gives miles, and multiplying by
        // 1609 gives meters. Two points 1 degree of latitude apart give about 111,170 meters.
        EARTH_RADIUS * c * METER_CONVERSION
    } else -1.0
}
