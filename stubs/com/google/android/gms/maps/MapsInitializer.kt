// Stands in for Google Maps' MapsInitializer: the stand-in map needs no set-up, so it reports success.
package com.google.android.gms.maps

import android.content.Context

import com.google.android.gms.common.ConnectionResult

object MapsInitializer {
    fun initialize(context: Context) = ConnectionResult.SUCCESS
}
