package library.admistad.pl.map_library.LayerPicker

import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.TileMemory

/**
 * Turns a layer name picked in the dialog into its tile for the listener, unless it is the
 * current layer.
 */
class ListenerAdapter(
        private val listener: OnTileChangeListener,
        private val tileFactory: DefaultTileFactory,
        private val tileMemory: TileMemory
) {
    fun onMapChange(name: String) {
        if (name != tileMemory.getCurrentTileName()) listener.onTileChange(tileFactory.createTerrainTile(name))
    }
}
