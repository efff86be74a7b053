// Stands in for Google Maps' OnMapReadyCallback: receives the map of a MapView once it is ready.
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}
