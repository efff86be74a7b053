// Stands in for ReactiveLocation2's fused location (Google Play services): locations come from Android's LocationManager.
package pl.charmas.android.reactivelocation2

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable

@SuppressLint("MissingPermission")
class ReactiveLocationProvider(private val context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /** As on a device, without a location permission the providers refuse with a SecurityException. */
    private val providers get() = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { manager.isProviderEnabled(it) }.also {
        if (listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .none { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) throw SecurityException("no location permission")
    }

    /** The newest last known fix of the enabled providers; completes empty without one. */
    val lastKnownLocation: Observable<Location>
        get() = Observable.fromCallable { providers.mapNotNull { manager.getLastKnownLocation(it) } }
            .flatMap { fixes -> fixes.maxByOrNull { it.time }?.let { Observable.just(it) } ?: Observable.empty() }

    /** Every fix of the enabled providers, at most one per request interval from each. */
    fun getUpdatedLocation(request: LocationRequest): Observable<Location> = Observable.create { emitter ->
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) = emitter.onNext(location)
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        providers.forEach { manager.requestLocationUpdates(it, request.interval, 0f, listener, Looper.getMainLooper()) }
        emitter.setCancellable { manager.removeUpdates(listener) }
    }
}
