package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Keeps the markers of a ClusterManager. A lone item's marker is tagged with the item, a bigger
 * cluster's with the Cluster.
 */
class ClusterRenderer<T : ClusterItem>(private val map: GoogleMap) {

    private val markers = ArrayList<Marker>()

    fun render(clusters: List<Pair<Cluster<T>, BitmapDescriptor?>>) {
        clear()
        clusters.forEach { (cluster, icon) ->
            markers += map.addMarker(MarkerOptions().position(cluster.position).icon(icon)).apply {
                tag = cluster.items.singleOrNull() ?: cluster
            }
        }
    }

    fun clear() {
        markers.forEach { it.remove() }
        markers.clear()
    }
}
