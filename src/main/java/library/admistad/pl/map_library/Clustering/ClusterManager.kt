package library.admistad.pl.map_library.Clustering

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.math.floor

/**
 * Gathers the items that fall into one 100 dp square of the screen into a cluster when there are at
 * least minClusterSize of them, and has [mRenderer] draw them. It clusters again when the zoom has
 * changed; the icons are made off the main thread.
 */
class ClusterManager<T : ClusterItem>(
        context: Context,
        private val map: GoogleMap,
        private val iconGenerator: IconGenerator<T>,
        private val minClusterSize: Int
) {
    var mRenderer: ClusterRenderer<T>? = ClusterRenderer(map)
    private val cellSize = 100 * context.resources.displayMetrics.density
    private var items: List<T> = emptyList()
    private var clusteredZoom: Float? = null
    private var clustering: Disposable? = null

    fun setItems(items: List<T>) {
        this.items = items
        clusteredZoom = null
        cluster()
    }

    fun cluster() {
        if (clusteredZoom == map.cameraPosition.zoom) return
        clusteredZoom = map.cameraPosition.zoom
        val projection = map.projection
        val items = items
        clustering?.dispose()
        clustering = Single
                .fromCallable {
                    items.groupBy { item ->
                        projection.toScreenLocation(LatLng(item.latitude, item.longitude)).let { floor(it.x / cellSize) to floor(it.y / cellSize) }
                    }.values
                            .flatMap { cell -> if (cell.size >= minClusterSize) listOf(Cluster(cell)) else cell.map { Cluster(listOf(it)) } }
                            .map { it to icon(it) }
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ mRenderer?.render(it) }, Throwable::printStackTrace)
    }

    private fun icon(cluster: Cluster<T>): BitmapDescriptor? =
            if (cluster.items.size == 1) iconGenerator.getClusterItemIcon(cluster.items[0]) else iconGenerator.getClusterIcon(cluster)
}
