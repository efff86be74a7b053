// Stands in for Google Maps' TileOverlay: a TileProvider's layer, kept in its map's tileOverlays until removed.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class TileOverlay internal constructor(private val map: GoogleMap, val tileProvider: TileProvider?) {
    fun remove() {
        map.tileOverlays.remove(this)
    }

    /** The stand-in fetches no tiles, so it holds no cache to clear. */
    fun clearTileCache() {}
}
