/*
 * Helpers for building the default location request and for comparing and converting Android
 * Location values. Two fixes count as the same when both latitude and longitude differ by less
 * than 0.0001 degrees.
 */
package pl.norririo.library.location_provider_library.extensions

import android.location.Location
import com.google.android.gms.location.LocationRequest
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.model.LatLng
import kotlin.math.abs

fun defaultLocationRequest(): LocationRequest = LocationRequest.create()
    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
    .setFastestInterval(2L.toMilis())
    .setInterval(3L.toMilis())

fun Location.isFake() = provider == "fake_provider"

// Fake locations always count as matching
fun Location.isTheSame(second: Location) = this.isFake() || second.isFake() ||
        (abs(latitude - second.latitude) < 0.0001 &&
                abs(longitude - second.longitude) < 0.0001)

/**
 * Only two Success states are compared by coordinates; any other pair, even Disabled with
 * Disabled, is never the same.
 */
fun LocationState.isTheSameLocation(second: LocationState) = when {
    this is LocationState.Success && second is LocationState.Success -> this.location.isTheSame(second.location)
    else -> false
}

val Location.position
    get() = LatLng(
        latitude,
        longitude
    )
