// Stands in for the panorama's renderer (an OpenGL sphere, not rebuilt here): the camera and where markers show on the screen; no sphere is drawn.
package pl.norririo.library.panorama_view.viewer

import pl.norririo.library.panorama_view.RawMarker
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/**
 * The camera at the centre of the panorama sphere: where a marker shows on the screen for the
 * camera's yaw and pitch. No image is drawn.
 */
class GameRenderer {
    var yaw = 0.0
    var pitch = 0.0
    var northRotation = 0
    val scale = 0.5f

    /** Marker position in screen units (-1 to 1, y up), or null when it is behind the camera. */
    fun project(marker: RawMarker, aspect: Float): FloatArray? {
        val lon = Math.toRadians(marker.degrees[0] + northRotation - yaw)
        val lat = Math.toRadians(marker.degrees[1])
        val p = Math.toRadians(pitch)
        val x = cos(lat) * sin(lon)
        val y0 = sin(lat)
        val z0 = cos(lat) * cos(lon)
        val y = y0 * cos(p) - z0 * sin(p)
        val z = y0 * sin(p) + z0 * cos(p)
        if (z <= 0) return null
        val focal = 1 / tan(Math.toRadians(FIELD_OF_VIEW / 2))
        return floatArrayOf((x / z * focal / aspect).toFloat(), (y / z * focal).toFloat())
    }

    interface OnUpdatePosListener {
        fun updatePos(pos: FloatArray, rawMarker: RawMarker, scale: Float)
        fun execute(topLayerRunnableList: List<@JvmSuppressWildcards Runnable>)
    }

    private companion object {
        const val FIELD_OF_VIEW = 60.0
    }
}
