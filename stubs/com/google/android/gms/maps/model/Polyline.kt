// Stands in for Google Maps' Polyline: only its type is used, as nothing in the code draws one.
package com.google.android.gms.maps.model

class Polyline internal constructor()
