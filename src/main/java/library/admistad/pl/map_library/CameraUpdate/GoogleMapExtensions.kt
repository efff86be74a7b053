package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.GoogleMap

fun GoogleMap.safeUpdate(update: SafeCameraUpdate, animate: Boolean) {
    val cameraUpdate = update.getCameraUpdate()
    if (animate) animateCamera(cameraUpdate) else moveCamera(cameraUpdate)
}

fun GoogleMap.getZoom(): Float = cameraPosition.zoom
