/*
 * Converts dp to pixels by multiplying by the screen density.
 */
package pl.norririo.library.info_pager_library

import android.content.Context

class Util {
    fun convertDpToPixel(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density
}
