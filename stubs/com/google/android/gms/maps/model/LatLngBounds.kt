// Stands in for Google Maps' LatLngBounds: the box between a south-west and a north-east corner.
package com.google.android.gms.maps.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class LatLngBounds(val southwest: LatLng, val northeast: LatLng) : Parcelable {
    init {
        require(southwest.latitude <= northeast.latitude) { "southern latitude exceeds northern latitude" }
    }

    /** The smallest box around the included points. */
    class Builder {
        private val points = ArrayList<LatLng>()

        fun include(point: LatLng?) = apply { points.add(point!!) }

        fun build(): LatLngBounds {
            check(points.isNotEmpty()) { "no included points" }
            return LatLngBounds(LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
                    LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude }))
        }
    }
}
