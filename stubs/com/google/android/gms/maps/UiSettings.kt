// Stands in for Google Maps' UiSettings: which of the map's own controls are on.
package com.google.android.gms.maps

class UiSettings {
    var isMyLocationButtonEnabled = true
    var isMapToolbarEnabled = true
}
