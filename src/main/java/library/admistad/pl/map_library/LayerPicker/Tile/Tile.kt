package library.admistad.pl.map_library.LayerPicker.Tile

import com.google.android.gms.maps.GoogleMap

/**
 * A map layer: styleFunction puts it on a map and returns its tile overlay, if it has one.
 */
class Tile(val name: String, val styleFunction: (GoogleMap) -> Any?)
