package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Bitmap

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps each item icon under its key, so items sharing a key share one bitmap. An item without an
 * icon gets the default marker, and is asked again next time.
 */
open class DefaultCachedIconGenerator<T : ClusterItem>(context: Context) : IconGenerator<T>(context) {

    private val icons = ConcurrentHashMap<Int, BitmapDescriptor>()

    override fun getClusterItemIcon(clusterItem: T): BitmapDescriptor? {
        val key = getClusterItemKey(clusterItem)
        return icons[key] ?: getCachedClusterItemIcon(clusterItem)?.let { BitmapDescriptorFactory.fromBitmap(it) }?.also { icons[key] = it }
    }

    open fun getCachedClusterItemIcon(clusterItem: T): Bitmap? = null

    open fun getClusterItemKey(clusterItem: T): Int = clusterItem.hashCode()
}
