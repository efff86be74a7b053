package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Makes the camera updates that show points; with no point to show it gives [default].
 */
class CameraUpdateCreator(private val default: SafeCameraUpdate) {

    /** Fits the box of the builder's points with [margin] pixels to spare on each side. */
    fun getCameraUpdate(margin: Int, builder: LatLngBounds.Builder): SafeCameraUpdate {
        val bounds = try {
            builder.build()
        } catch (e: IllegalStateException) {
            return default
        }
        return SafeCameraUpdate { CameraUpdateFactory.newLatLngBounds(bounds, margin) }
    }

    fun getCameraUpdate(zoom: Float, latLng: LatLng) = SafeCameraUpdate { CameraUpdateFactory.newLatLngZoom(latLng, zoom) }

    fun getCameraUpdate(margin: Int, points: List<LatLng>) =
            getCameraUpdate(margin, LatLngBounds.Builder().apply { points.forEach { include(it) } })
}
