/*
 * Turns location fixes from ReactiveLocationProvider into a stream of LocationState after checking
 * permission and provider status. Both public methods ask the permission manager for location
 * permission and treat a missing manager as granted. A denial yields only PermissionDenied.
 * Otherwise the location stream is subscribed, led by Disabled when no provider is on. Each state
 * is stored through LastLocation, and any error becomes a single Error that ends the location
 * part.
 */
package pl.norririo.library.location_provider_library.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import java.util.concurrent.TimeUnit

class LocationProvider(private val permissionManagerProvider: PermissionManagerProvider) {

    val lm by lazy {
        permissionManagerProvider.getActivityContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private val locationProvider = ReactiveLocationProvider(permissionManagerProvider.getActivityContext())

    // Polls every two seconds and emits Disabled while no location provider is enabled
    private val disableStream: Observable<LocationState.Disabled> =
        Observable.interval(2, TimeUnit.SECONDS)
            .flatMap { if (checkIfLocationEnabled()) Observable.empty<LocationState.Disabled>() else Observable.just(LocationState.Disabled) }

    @SuppressLint("MissingPermission")
    fun getLastUserLocation(): Observable<LocationState> =
        (permissionManagerProvider.getPermissionManager()
            ?.getLocationPermission()
            ?: Observable.just(true))
            .flatMap { checkPermission(it, getLastUserLocationStream()) }
            .doOnNext { LastLocation.setLastUserLocation(it) }
            .onErrorReturn { LocationState.Error }

    /**
     * Errors are caught before the merge, so after Error the two-second Disabled poll keeps
     * running. distinctUntilChanged drops repeated Disabled objects, while each Success is a new
     * instance and passes. share lets all subscribers use one upstream subscription.
     */
    @SuppressLint("MissingPermission")
    fun observeUserLocation(request: LocationRequest): Observable<LocationState> =
        (permissionManagerProvider.getPermissionManager()
            ?.getLocationPermission()
            ?: Observable.just(true))
            .flatMap { checkPermission(it, getUserLocationStream(request)) }
            .doOnNext { LastLocation.setLastUserLocation(it) }
            .onErrorReturn { LocationState.Error }
            .mergeWith(disableStream)
            .distinctUntilChanged()
            .share()

    @SuppressLint("MissingPermission")
    private fun getLastUserLocationStream(): Observable<LocationState> =
        locationProvider.lastKnownLocation
            .map { LocationState.Success(it) }

    /**
     * The last known fix is merged in, so a cached location can be emitted next to live updates.
     */
    @SuppressLint("MissingPermission")
    private fun getUserLocationStream(request: LocationRequest): Observable<LocationState> =
        locationProvider.getUpdatedLocation(request)
            .map<LocationState> { LocationState.Success(it) }
            .mergeWith(getLastUserLocationStream())

    /**
     * Denied permission emits only PermissionDenied and does not subscribe to the location
     * stream.
     */
    private fun checkPermission(permissionAllowed: Boolean, locationStream: Observable<LocationState>) =
        if (permissionAllowed) checkEnabled(locationStream) else Observable.just<LocationState>(LocationState.PermissionDenied)

    /**
     * Disabled is only prepended; the location stream is still subscribed.
     */
    private fun checkEnabled(locationStream: Observable<LocationState>) =
        if (!checkIfLocationEnabled()) locationStream.startWith(LocationState.Disabled) else locationStream


    /**
     * A provider whose check throws counts as off; location is on when GPS or network is enabled.
     */
    fun checkIfLocationEnabled(): Boolean {
        var gpsEnabled = try {
            lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            false
        }

        var networkEnabled = try {
            lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            false
        }

        return gpsEnabled || networkEnabled
    }
}
