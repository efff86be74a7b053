// Stands in for Google Maps' TileOverlayOptions: the TileProvider of a tile overlay.
package com.google.android.gms.maps.model

class TileOverlayOptions {
    internal var provider: TileProvider? = null

    fun tileProvider(tileProvider: TileProvider) = apply { provider = tileProvider }
}
