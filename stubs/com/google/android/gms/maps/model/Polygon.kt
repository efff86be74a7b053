// Stands in for Google Maps' Polygon: only its type is used, as nothing in the code draws one.
package com.google.android.gms.maps.model

class Polygon internal constructor()
