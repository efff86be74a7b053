// Stands in for Google Play services' GoogleApiAvailability: the services here are the stand-ins in stubs/, always present.
package com.google.android.gms.common

import android.content.Context

class GoogleApiAvailability private constructor() {
    fun isGooglePlayServicesAvailable(context: Context) = ConnectionResult.SUCCESS

    companion object {
        private val instance = GoogleApiAvailability()

        fun getInstance() = instance
    }
}
