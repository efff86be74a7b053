/*
 * Tile factory that uses the terrain tile as its default and drops the OSM cycle map from the list
 * of tile names.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.map

import android.content.Context

import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.Tile

open class DefaultTreespotTileFactory(context: Context) : DefaultTileFactory(context) {

    override fun createDefaultTile(): Tile = createTerrainTile(TERRAIN)

    init {
        with(tileNameList) {

            // Runs at construction, so every instance starts without this entry.
            remove(OSM_CYCLEMAP)
        }
    }
}
