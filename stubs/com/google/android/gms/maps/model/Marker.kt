// Stands in for Google Maps' Marker: a point put on a map, with its icon, a tag and an info window.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Marker internal constructor(private val map: GoogleMap, var position: LatLng, val icon: BitmapDescriptor?) {
    var tag: Any? = null

    val isInfoWindowShown get() = map.infoWindow?.first == this

    fun showInfoWindow() = map.showInfoWindow(this)

    fun remove() {
        if (isInfoWindowShown) map.hideInfoWindow()
        map.markers.remove(this)
    }
}
