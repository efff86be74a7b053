package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * The info window of a marker put on the map by PoiCreator, made from the marker's item (null for
 * a cluster or another marker).
 */
abstract class AbstractClusterInfoAdapter<T>(protected val context: Context) : GoogleMap.InfoWindowAdapter {

    protected val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var refreshedMarker: Marker? = null

    abstract fun getInfoWindow(marker: Marker, itemFromMarker: T?): View?

    abstract fun getInfoContents(marker: Marker, itemFromMarker: T?): View?

    override fun getInfoWindow(marker: Marker) = getInfoWindow(marker, itemOf(marker))

    override fun getInfoContents(marker: Marker) = getInfoContents(marker, itemOf(marker))

    /**
     * Loads the image into the view; a map draws an info window once, so the shown window is made
     * again with it, once per marker.
     */
    fun loadImageFromUrl(url: String, imageView: ImageView, marker: Marker) {
        Glide.with(context).load(url).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                imageView.setImageDrawable(resource)
                if (marker.isInfoWindowShown && marker != refreshedMarker) {
                    refreshedMarker = marker
                    marker.showInfoWindow()
                }
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun itemOf(marker: Marker) = marker.tag.takeUnless { it is Cluster<*> } as T?
}
