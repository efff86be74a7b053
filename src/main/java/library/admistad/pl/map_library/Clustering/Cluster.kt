package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.model.LatLng

/**
 * Items drawn as one marker at their mean position.
 */
class Cluster<T : ClusterItem>(val items: List<T>) {
    val position = LatLng(items.sumOf { it.latitude } / items.size, items.sumOf { it.longitude } / items.size)
}
