package library.admistad.pl.map_library.TileProvider.OsmProvider

/**
 * The OpenStreetMap tile sets; the name is the folder of their cache.
 */
enum class TileSource(private val folder: String) {
    MAPNIK("Mapnik"),
    CYCLEMAP("CycleMap");

    fun getName() = folder
}
