/*
 * Adds tile overlays under a string alias and removes them by that alias; SELECTED is one
 * predefined alias.
 */
package pl.norririo.treespot.treespotframework.mapHelpers

import com.google.android.gms.maps.model.TileOverlayOptions

interface TileController {
    fun addTile(tileOverlayOptions: TileOverlayOptions, tileAlias: String)
    fun removeTile(tileAlias: String): Boolean
    companion object TileAliases {
        const val SELECTED = "SELECTED"
    }
}
