// Stands in for Google Maps' TileProvider: gives the tile images of an overlay.
package com.google.android.gms.maps.model

interface TileProvider {
    fun getTile(x: Int, y: Int, zoom: Int): Tile?

    companion object {
        @JvmField
        val NO_TILE = Tile(-1, -1, null)
    }
}
