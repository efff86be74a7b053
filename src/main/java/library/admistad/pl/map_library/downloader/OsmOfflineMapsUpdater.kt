package library.admistad.pl.map_library.downloader

import android.os.Environment

import com.google.android.gms.maps.model.LatLngBounds

import java.io.File
import java.util.Locale

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.tan

/**
 * The URLs of the tiles (x, y in the slippy-map scheme) that cover a box from minZoom to maxZoom,
 * made from urlPattern (server a, b or c, zoom, x, y), and their download into the tile cache
 * that OSMTileProvider reads.
 */
class OsmOfflineMapsUpdater(urlPattern: String, private val sourceName: String, bounds: LatLngBounds, minZoom: Int, maxZoom: Int) {

    val mapTileUrlList: List<String> = (minZoom..maxZoom).flatMap { zoom ->
        val tiles = 1 shl zoom
        (tileX(bounds.southwest.longitude, tiles)..tileX(bounds.northeast.longitude, tiles)).flatMap { x ->
            (tileY(bounds.northeast.latitude, tiles)..tileY(bounds.southwest.latitude, tiles)).map { y ->
                String.format(Locale.ROOT, urlPattern, "abc"[(x + y) % 3], zoom, x, y)
            }
        }
    }

    /** Saves a tile as <external storage>/Mapy offline/<source>/<zoom>/<x>/<y>.png.tile; a failed one leaves no file. */
    fun download(url: String) {
        val (zoom, x, name) = url.split("/").takeLast(3)
        val file = File(Environment.getExternalStorageDirectory(), "Mapy offline/$sourceName/$zoom/$x/$name.tile")
        file.parentFile?.mkdirs()
        var ok = false
        try {
            ok = HttpRequest.get(url).connectTimeout(TIMEOUT).readTimeout(TIMEOUT).receive(file).ok()
        } finally {
            if (!ok) file.delete()
        }
    }

    private fun tileX(longitude: Double, tiles: Int) = ((longitude + 180) / 360 * tiles).toInt().coerceIn(0, tiles - 1)

    private fun tileY(latitude: Double, tiles: Int) = Math.toRadians(latitude).let {
        ((1 - ln(tan(it) + 1 / cos(it)) / PI) / 2 * tiles).toInt().coerceIn(0, tiles - 1)
    }

    private companion object {
        const val TIMEOUT = 15_000
    }
}
