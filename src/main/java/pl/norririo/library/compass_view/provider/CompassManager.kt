/*
 * Turns compass readings into Rx streams. CompassProvider callbacks push north angles and sensor
 * accuracy into BehaviorSubjects, which callers observe with default starting values.
 * observeLocationAngle combines the north angle with successful user-location updates to give an
 * angle toward a target coordinate. register and unregister forward to CompassProvider and are
 * driven by CompassLifecycleObserver. The manager also serves as PermissionManagerProvider for
 * LocationProvider.
 */
package pl.norririo.library.compass_view.provider

import android.content.Context
import android.support.v4.app.FragmentActivity
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

class CompassManager(private val context: Context) : PermissionManagerProvider {
    /**
     * Created lazily, so the LocationProvider is built with this manager only when a location
     * stream is first requested.
     */
    private val locationProvider: LocationProvider by lazy {
        LocationProvider(this)
    }

    /**
     * BehaviorSubject replays the latest angle to each new subscriber.
     */
    private var northAngle: BehaviorSubject<Float> = BehaviorSubject.create()

    private var sensorAccuracy: BehaviorSubject<SensorAccuracy> = BehaviorSubject.create()

    /**
     * The callbacks only forward values into the subjects; all consumers read through the observe
     * methods.
     */
    private val compassProvider = CompassProvider(context,
            northAngleCallback = {
                northAngle.onNext(it)
            },
            sensorAccuracyChanged = {
                sensorAccuracy.onNext(it)
            })

    override fun getActivityContext(): Context = context

    override fun getPermissionManager(): PermissionManager? {
        // Requires the context given to the constructor to be a FragmentActivity, otherwise this
        // cast throws ClassCastException.
        return PermissionManager(context as FragmentActivity)
    }

    /**
     * The 0 is emitted first, so combineLatest below can fire on the first location without
     * waiting for a sensor reading.
     */
    fun observeNorth(): Observable<Float> = northAngle.startWith(0f)

    @Suppress("UNREACHABLE_CODE")
    fun observeLocationAngle(lat: Double, long: Double): Observable<Double> {
        // combineLatest emits a pair each time either the north angle or a location arrives, once
        // both sides have emitted.
        return Observable.combineLatest(
                observeNorth(),
                locationProvider.observeUserLocation(LocationRequest.create().setInterval(1000))
                        .filter {
                            // Only Success states pass, so the map below receives real locations.
                            when (it) {
                                is LocationState.Success -> true
                                else -> false
                            }
                        },
                BiFunction<Float, LocationState, Pair<Float, LocationState>> { north, state -> Pair(north, state) })
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // The north angle is added to the bearing and wrapped, e.g. north 350 plus
                    // bearing 20 gives 370 % 360 = 10.
                    when (val state = it.second) {
                        is LocationState.Success -> (it.first +
                                angleFromCoordinate(
                                        state.location.latitude,
                                        state.location.longitude,
                                        lat,
                                        long)) % 360
                        else -> return@map 0.0
                    }
                }
    }

    /**
     * MEDIUM is the value subscribers see before any accuracy callback.
     */
    fun observeSensorAccuracy(): Observable<SensorAccuracy> = sensorAccuracy.startWith(SensorAccuracy.MEDIUM)

    fun register() {
        compassProvider.register()
    }

    fun unregister() {
        compassProvider.unregister()
    }

    /**
     * Initial great-circle bearing from point 1 to point 2 in degrees. For example, from (0,0) to
     * (0,1): y = sin(1°), x = 0, and atan2 gives 90 (due east).
     */
    private fun angleFromCoordinate(lat1: Double, long1: Double, lat2: Double, long2: Double): Double {
        val dLon = Math.toRadians(long2 - long1)
        val (lat1, lat2) = Math.toRadians(lat1) to Math.toRadians(lat2)

        val y = Math.sin(dLon) * Math.cos(lat2)
        val x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon)

        val brng = Math.atan2(y, x)

        // atan2 gives -180..180; adding 360 and taking % 360 maps it into 0 until 360, e.g. -90
        // becomes 270.
        return (Math.toDegrees(brng) + 360) % 360
    }
}
