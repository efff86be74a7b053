package library.admistad.pl.map_library.ControlledMapView

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

import com.google.android.gms.maps.MapView

/**
 * Passes the owner's lifecycle on to a MapView, which needs its host's onCreate … onDestroy.
 */
class LifeCycleController(private val owner: LifecycleOwner) {

    fun register(mapView: MapView) {
        owner.lifecycle.addObserver(GenericLifecycleObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> mapView.onCreate(null)
                Lifecycle.Event.ON_START -> mapView.onStart()
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                Lifecycle.Event.ON_STOP -> mapView.onStop()
                Lifecycle.Event.ON_DESTROY -> mapView.onDestroy()
                else -> Unit
            }
        })
    }
}
