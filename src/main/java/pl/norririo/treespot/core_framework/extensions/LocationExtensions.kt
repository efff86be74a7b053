/*
 * Turns a LocationState stream into positions. Each Success emits its location's LatLng, while
 * every other state emits nothing, so non-success states are dropped rather than passed on as
 * errors.
 */
package pl.norririo.treespot.core_framework.extensions

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import pl.norririo.library.location_provider_library.location.LocationState

val Location.position: LatLng
    get() = LatLng(latitude, longitude)

fun Observable<LocationState>.toLatLng(): Observable<LatLng> {
    return this.flatMap {
        when (it) {
            is LocationState.Success -> Observable.just(it.location.position)
            else -> Observable.empty()
        }
    }
}
