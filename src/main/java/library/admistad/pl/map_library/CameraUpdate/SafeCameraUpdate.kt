package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdate

/**
 * A camera update that is made only when it is applied to a map, so it can be built before the
 * maps are initialised and the map view has a size.
 */
class SafeCameraUpdate internal constructor(private val create: () -> CameraUpdate) {

    fun getCameraUpdate() = create()

    companion object {
        /** Wraps an update that is already made. */
        fun createFromSafe(cameraUpdate: CameraUpdate) = SafeCameraUpdate { cameraUpdate }
    }
}
