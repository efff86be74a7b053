// Stands in for Google Maps' Tile: one tile image of a TileProvider.
package com.google.android.gms.maps.model

class Tile(val width: Int, val height: Int, val data: ByteArray?)
