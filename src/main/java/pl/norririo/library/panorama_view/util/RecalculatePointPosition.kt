package pl.norririo.library.panorama_view.util

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Turns a point of the panorama image (fractions of its width and height) into degrees on the
 * sphere: the width spans 360 degrees of longitude and the height the same degrees per pixel,
 * centred on the horizon.
 */
class RecalculatePointPosition(context: Context, drawable: Drawable, objectResource: Int) {
    private val verticalSpan = 360.0 * drawable.intrinsicHeight / drawable.intrinsicWidth

    fun calculateByScale(x: Double, y: Double) = doubleArrayOf(x * 360 - 180, (0.5 - y) * verticalSpan)
}
