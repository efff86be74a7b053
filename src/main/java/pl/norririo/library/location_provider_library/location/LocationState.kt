/*
 * Closed set of states a location stream emits; only Success carries a fix.
 */
package pl.norririo.library.location_provider_library.location

import android.location.Location

sealed class LocationState {
    class Success(val location: Location) : LocationState()
    object Disabled : LocationState()
    object PermissionDenied : LocationState()
    object Error : LocationState()
}
