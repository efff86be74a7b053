package pl.norririo.library.location_provider_library.location

import android.support.v4.app.Fragment
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import pl.norririo.library.location_provider_library.extensions.defaultLocationRequest

/**
 * Location streams of a screen. A fragment that does not override them gets its activity's,
 * which must be a CustomLocationProvider.
 */
interface CustomLocationProvider {
    fun getLastUserLocation(): Observable<LocationState> = hostProvider().getLastUserLocation()

    fun observeUserLocation(request: LocationRequest = defaultLocationRequest()): Observable<LocationState> =
        hostProvider().observeUserLocation(request)
}

private fun CustomLocationProvider.hostProvider() = (this as Fragment).activity as CustomLocationProvider
