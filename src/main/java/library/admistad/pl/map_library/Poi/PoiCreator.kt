package library.admistad.pl.map_library.Poi

import android.content.Context

import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.Cluster
import library.admistad.pl.map_library.Clustering.ClusterItem
import library.admistad.pl.map_library.Clustering.ClusterManager
import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

/**
 * Puts items on the map as clustered markers. A tap on an item's marker selects the item
 * (onItemSelected) and asks onMarkerClickListener, whose other name is onMarkerClick, whether it
 * is consumed; if not, the map opens the item's info window, whose tap goes to
 * onInfoWindowClickListener. A tap on a cluster goes to onClusterClickListener.
 */
@Suppress("UNCHECKED_CAST")
class PoiCreator<T : ClusterItem>(
        private val mapView: ControlledMapView,
        context: Context,
        infoAdapter: AbstractClusterInfoAdapter<T>,
        minClusterSize: Int,
        onMarkerClick: (T) -> Boolean = { false },
        onItemSelected: (T, Marker) -> Unit = { _, _ -> },
        onMarkerClickListener: (T) -> Boolean = onMarkerClick,
        onInfoWindowClickListener: (T, Marker) -> Unit = { _, _ -> },
        onClusterClickListener: (Cluster<T>) -> Boolean = { false },
        iconGenerator: IconGenerator<T>
) {
    private var clusterManager: ClusterManager<T>? = null

    init {
        mapView.runOnMap { map ->
            val manager = ClusterManager(context, map, iconGenerator, minClusterSize)
            clusterManager = manager
            map.setInfoWindowAdapter(infoAdapter)
            map.setOnMarkerClickListener { marker ->
                when (val tag = marker.tag) {
                    null -> false
                    is Cluster<*> -> onClusterClickListener(tag as Cluster<T>)
                    else -> {
                        onItemSelected(tag as T, marker)
                        onMarkerClickListener(tag)
                    }
                }
            }
            map.setOnInfoWindowClickListener { marker ->
                marker.tag.takeUnless { it == null || it is Cluster<*> }?.let { onInfoWindowClickListener(it as T, marker) }
            }
            mapView.addOnMapCameraIdleAction({
                manager.cluster()
                false
            })
        }
    }

    fun setItems(items: List<T>) = runOnClusterManager { it.setItems(items) }

    fun runOnClusterManager(action: (ClusterManager<T>) -> Unit) = mapView.runOnMap { action(clusterManager!!) }
}
