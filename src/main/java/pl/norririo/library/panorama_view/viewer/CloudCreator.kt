/*
 * Builds a white text label for each panorama marker and records it under the marker's id in a map
 * shared through getViewHashMap. It toggles each label's visibility by whether its translated
 * rectangle overlaps its parent. Labels are scaled inversely to the scale set before they are
 * made.
 */
package pl.norririo.library.panorama_view.viewer

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import pl.norririo.library.panorama_view.PanoramaView
import pl.norririo.library.panorama_view.RawMarker

/**
 * Makes the clouds (name labels) of markers, keyed by marker id, and shows only those that lie
 * inside their layout.
 */
class CloudCreator(private val context: Context) {
    private val views = mutableMapOf<Int, View>()
    private var scale = 1f

    fun getViewHashMap(): MutableMap<Int, View> = views

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun createCloud(rawMarker: RawMarker): View = TextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        text = rawMarker.name
        setBackgroundColor(Color.WHITE)
        setPadding(16, 8, 16, 8)
        // Scale is read only at creation, so a later setScale leaves existing clouds unchanged.
        scaleX = PanoramaView.SCALE_STATIC / scale
        scaleY = scaleX
        views[rawMarker.id] = this
    }

    fun checkIfContains() {
        views.values.forEach { cloud ->
            val parent = cloud.parent as? ViewGroup ?: return@forEach
            val left = cloud.translationX.toInt()
            val top = cloud.translationY.toInt()
            // Any overlap counts as inside, so a cloud partly past an edge stays visible.
            val inside = Rect(0, 0, parent.width, parent.height).intersects(left, top, left + cloud.width, top + cloud.height)
            cloud.visibility = if (inside) View.VISIBLE else View.INVISIBLE
        }
    }
}
