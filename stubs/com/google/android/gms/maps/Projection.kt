// Stands in for Google Maps' Projection: Web Mercator between LatLng and points of the map view (tilt and bearing left out).
package com.google.android.gms.maps

import android.graphics.Point

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sinh

/** The camera's target lies at (centreX, centreY); the world is 256 pixels wide at zoom 0. */
class Projection internal constructor(camera: CameraPosition, private val centreX: Float, private val centreY: Float) {
    private val size = 256 * 2.0.pow(camera.zoom.toDouble())
    private val centre = world(camera.target)

    fun toScreenLocation(location: LatLng?): Point = world(location!!).let { (x, y) ->
        Point((centreX + (x - centre.first) * size).roundToInt(), (centreY + (y - centre.second) * size).roundToInt())
    }

    internal fun fromScreenLocation(point: Point) =
            latLng(centre.first + (point.x - centreX) / size, centre.second + (point.y - centreY) / size)

    internal companion object {
        /** The point on a world one unit wide: x eastwards from the antimeridian, y southwards from the top. */
        fun world(point: LatLng): Pair<Double, Double> {
            val sin = sin(Math.toRadians(point.latitude)).coerceIn(-0.9999, 0.9999)
            return (point.longitude + 180) / 360 to 0.5 - ln((1 + sin) / (1 - sin)) / (4 * PI)
        }

        fun latLng(x: Double, y: Double) = LatLng(Math.toDegrees(atan(sinh(PI * (1 - 2 * y)))), x * 360 - 180)
    }
}
