// Stands in for Google Maps' MarkerOptions: where and with what icon a marker is put on a map.
package com.google.android.gms.maps.model

class MarkerOptions {
    internal var latLng: LatLng? = null
    internal var image: BitmapDescriptor? = null

    fun position(latLng: LatLng) = apply { this.latLng = latLng }

    fun icon(icon: BitmapDescriptor?) = apply { image = icon }

    /** Where the icon hangs from the point matters only to drawing, which the stand-in does not do. */
    fun anchor(u: Float, v: Float) = this
}
