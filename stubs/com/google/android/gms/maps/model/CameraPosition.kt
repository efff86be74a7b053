// Stands in for Google Maps' CameraPosition: where a map's camera looks, how near, tilted and turned.
package com.google.android.gms.maps.model

data class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float, val bearing: Float) {
    class Builder(private var camera: CameraPosition) {
        fun bearing(bearing: Float) = apply { camera = camera.copy(bearing = bearing) }

        fun build() = camera
    }

    companion object {
        fun builder(camera: CameraPosition) = Builder(camera)
    }
}
