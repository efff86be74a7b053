// Stands in for Google Maps' CameraUpdateFactory: makes the camera updates of a map.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

object CameraUpdateFactory {
    fun zoomBy(amount: Float) = CameraUpdate { it.cameraPosition.run { copy(zoom = zoom + amount) } }

    fun newLatLng(latLng: LatLng) = CameraUpdate { it.cameraPosition.copy(target = latLng) }

    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { it.cameraPosition.copy(target = latLng, zoom = zoom) }

    fun newCameraPosition(camera: CameraPosition) = CameraUpdate { camera }

    /** The camera that shows the whole box with [padding] pixels to spare on each side of the map's padded area. */
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { it.fit(bounds, padding) }
}
