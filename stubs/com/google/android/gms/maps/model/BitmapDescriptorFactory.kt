// Stands in for Google Maps' BitmapDescriptorFactory: makes the images of markers.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

object BitmapDescriptorFactory {
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image, 0)

    fun fromResource(resourceId: Int) = BitmapDescriptor(null, resourceId)
}
