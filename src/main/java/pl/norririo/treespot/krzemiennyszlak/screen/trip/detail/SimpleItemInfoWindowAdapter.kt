/*
 * Builds the map info window for a marker's item. A single row view is inflated on first use and
 * reused for every marker. Each call fills it with the item's photo, or a placeholder image, and
 * the item's name.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.detail

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter

import pl.norririo.treespot.core_framework.imageManager.UrlProvider
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

class SimpleItemInfoWindowAdapter<T>(context: Context) : AbstractClusterInfoAdapter<T>(context) where T : AbstractSimpleItem {


    /**
     * Cached row view, inflated on the first getInfoWindow call and refilled on later calls rather
     * than rebuilt.
     */
    private var view: View? = null

    override fun getInfoContents(marker: Marker, itemFromMarker: T?): Nothing? {
        return null
    }

    override fun getInfoWindow(marker: Marker, itemFromMarker: T?): View {

        if (view == null) {
            view = layoutInflater.inflate(R.layout.simple_info_window_row, null)
        }

        // With a null item nothing is set, so the returned window still shows the previous item's
        // contents.
        view!!.let { window ->

            itemFromMarker?.let {
                if (itemFromMarker.hasPhoto) {
                    val imageUrl = UrlProvider.getItemPictureUrl(itemFromMarker.photoId)
                    val image = window.findViewById<ImageView>(R.id.place_image)
                    loadImageFromUrl(imageUrl, image, marker)
                } else {
                    // Setting the no_photo drawable also replaces any photo left in the shared
                    // view by an earlier item.
                    val image = window.findViewById<ImageView>(R.id.place_image)
                    image.setImageResource(R.drawable.no_photo)
                }
                val name = window.findViewById<TextView>(R.id.place_name)
                name.text = itemFromMarker.name
            }


        }


        return view as View

    }

}
