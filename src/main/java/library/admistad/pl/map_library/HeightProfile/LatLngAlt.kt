/*
 * A geographic point with altitude that can travel in Bundles through Parcelize and can measure
 * the straight-line distance to another point in meters.
 */
package library.admistad.pl.map_library.HeightProfile

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import kotlinx.android.parcel.Parcelize

@Parcelize @SuppressLint("ParcelCreator")
data class LatLngAlt(val lat: Double, val long:Double, val altitude:Double = 0.0) : Parcelable {

    val latLng: LatLng get() {
        return LatLng(lat, long)
    }

    fun distanceTo(other:  LatLngAlt ) : Double {
        return distance(this.lat, other.lat, this.long, other.long, this.altitude, other.altitude)
    }

    private fun distance(lat1: Double, lat2: Double, lon1: Double, lon2: Double, el1: Double, el2: Double): Double {

        val R = 6371 // Radius of the earth

        val latDistance = deg2rad(lat2 - lat1)
        val lonDistance = deg2rad(lon2 - lon1)
        // Haversine term: c below is the central angle, and R is in kilometers, hence the factor
        // of 1000.
        val a = (Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + (Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2)))
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        val distance = R * c * 1000.0 // convert to meters


        // Surface distance and altitude difference combine as the sides of a right triangle: the
        // same position with altitudes 0 and 30 gives 30.
        return Math.sqrt(Math.pow(distance, 2.0) + Math.pow(el1 - el2, 2.0))
    }

    private fun deg2rad(deg: Double): Double {
        return deg * Math.PI / 180.0
    }
}
