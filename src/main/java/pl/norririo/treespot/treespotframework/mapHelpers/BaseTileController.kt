/*
 * Keeps at most one tile overlay per alias on the map view, so adding under an existing alias
 * replaces the old overlay, and removal works by alias.
 */
package pl.norririo.treespot.treespotframework.mapHelpers

import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

class BaseTileController(private val mapView: ControlledMapView) : TileController {

    private val map = HashMap<String, TileOverlay>()

    override fun addTile(tileOverlayOptions: TileOverlayOptions, tileAlias: String) {
        mapView.runOnMap {
            val overlay = it.addTileOverlay(tileOverlayOptions)
            map[tileAlias]?.remove()
            map[tileAlias] = overlay
        }
    }

    override fun removeTile(tileAlias: String): Boolean {
        val remove = map[tileAlias]
        // Returns whether an overlay was registered under the alias, and an unknown alias changes
        // nothing and gives false.
        val resined = remove != null
        remove?.clearTileCache()
        remove?.remove()
        map.remove(tileAlias)
        return resined
    }
}
