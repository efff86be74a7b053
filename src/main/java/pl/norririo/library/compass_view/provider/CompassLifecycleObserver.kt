/*
 * Registers the CompassManager when the lifecycle owner reaches ON_RESUME and unregisters it on
 * ON_PAUSE, so register and unregister calls follow the owner's resume/pause cycle in pairs.
 */
package pl.norririo.library.compass_view.provider

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

class CompassLifecycleObserver(private val compassManager: CompassManager) : LifecycleObserver{
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        compassManager.register()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        compassManager.unregister()
    }
}
