package library.admistad.pl.map_library.LayerPicker.Tile

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlayOptions

import library.admistad.pl.map_library.R
import library.admistad.pl.map_library.TileProvider.OsmProvider.OSMTileProvider
import library.admistad.pl.map_library.TileProvider.OsmProvider.TileSource

/**
 * Makes the map layers by name: the normal Google map (the default), its terrain map, and
 * OpenStreetMap's maps as tile overlays over an empty map.
 */
open class DefaultTileFactory(context: Context) {

    private val normal = context.getString(R.string.google_map_normal)

    /** The names offered, in order. */
    val tileNameList = arrayListOf(normal, TERRAIN, OSM_MAPNIK, OSM_CYCLEMAP)

    fun getTileNameList(): List<String> = tileNameList

    open fun createDefaultTile() = createTerrainTile(normal)

    /** An unknown name gives the normal map. */
    open fun createTerrainTile(name: String) = when (name) {
        TERRAIN -> Tile(name) { it.mapType = GoogleMap.MAP_TYPE_TERRAIN; null }
        OSM_MAPNIK -> osmTile(name, OSMTileProvider())
        OSM_CYCLEMAP -> osmTile(name, object : OSMTileProvider(256, 256, TileSource.CYCLEMAP) {
            override fun getBaseUrl() = "http://a.tile.opencyclemap.org/cycle/"
        })
        else -> Tile(normal) { it.mapType = GoogleMap.MAP_TYPE_NORMAL; null }
    }

    private fun osmTile(name: String, provider: OSMTileProvider) = Tile(name) {
        it.mapType = GoogleMap.MAP_TYPE_NONE
        it.addTileOverlay(TileOverlayOptions().tileProvider(provider))
    }

    companion object {
        const val TERRAIN = "Mapa terenu"
        const val OSM_MAPNIK = "OpenStreetMap"
        const val OSM_CYCLEMAP = "OpenCycleMap"
    }
}
