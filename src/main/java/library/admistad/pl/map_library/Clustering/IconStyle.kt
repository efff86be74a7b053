package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Color

/**
 * The colours and the size in pixels of a cluster's round icon; the stroke colour also writes its count.
 */
class IconStyle private constructor(val clusterBackgroundColor: Int, val clusterStrokeColor: Int, val size: Int) {

    class Builder(context: Context) {
        private var backgroundColor = Color.WHITE
        private var strokeColor = Color.BLACK
        private val size = (40 * context.resources.displayMetrics.density).toInt()

        fun setClusterBackgroundColor(color: Int) = apply { backgroundColor = color }

        fun setClusterStrokeColor(color: Int) = apply { strokeColor = color }

        fun build() = IconStyle(backgroundColor, strokeColor, size)
    }
}
