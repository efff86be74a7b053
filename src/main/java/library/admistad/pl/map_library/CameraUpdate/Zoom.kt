package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.GoogleMap

/** The same as getZoom(), read as a property. */
val GoogleMap.zoom: Float
    get() = getZoom()
