// Stands in for Google Maps' CameraUpdate: a change of a map's camera, worked out when it is applied.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

class CameraUpdate internal constructor(internal val move: (GoogleMap) -> CameraPosition)
