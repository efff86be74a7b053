// Stands in for Google Maps' LatLng: a point in degrees.
package com.google.android.gms.maps.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/** As in the real class, the latitude is clamped to -90..90 and the longitude wrapped into -180..180. */
@Parcelize
class LatLng(private val lat: Double, private val lng: Double) : Parcelable {
    val latitude get() = lat.coerceIn(-90.0, 90.0)
    val longitude get() = if (lng >= -180 && lng < 180) lng else ((lng - 180) % 360 + 360) % 360 - 180

    override fun equals(other: Any?) = other is LatLng && other.latitude == latitude && other.longitude == longitude

    override fun hashCode() = latitude.hashCode() * 31 + longitude.hashCode()

    override fun toString() = "lat/lng: ($latitude,$longitude)"
}
