package pl.norririo.treespot.core.extensions

import android.graphics.Color

/**
 * Returns this color with its alpha channel replaced by the given value.
 */
fun Int.setAlphaOnColor(alpha: Int): Int {
    // Alpha runs from 0 to 255, e.g. 0xFF112233 with 128 gives 0x80112233.
    return Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))
}
