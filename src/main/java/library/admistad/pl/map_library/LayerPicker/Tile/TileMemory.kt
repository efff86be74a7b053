package library.admistad.pl.map_library.LayerPicker.Tile

import android.content.Context

/**
 * Keeps the name of the picked layer in the shared preferences; until one is picked the factory's
 * default layer is current.
 */
class TileMemory(context: Context, private val factory: DefaultTileFactory) {

    private val preferences = context.getSharedPreferences("map_library_tile", Context.MODE_PRIVATE)

    fun getCurrentTileName(): String = preferences.getString(KEY, null) ?: factory.createDefaultTile().name

    fun getCurrentTile() = factory.createTerrainTile(getCurrentTileName())

    fun getCurrentTileNumber() = factory.getTileNameList().indexOf(getCurrentTileName())

    fun save(tile: Tile) = preferences.edit().putString(KEY, tile.name).apply()

    private companion object {
        const val KEY = "tile"
    }
}
