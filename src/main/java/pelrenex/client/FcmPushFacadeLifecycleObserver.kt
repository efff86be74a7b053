package pelrenex.client

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

import io.reactivex.rxkotlin.subscribeBy

class FcmPushFacadeLifecycleObserver(private val facade: FcmPushFacade) : LifecycleObserver {

    /**
     * Resets the registration flag for each token once the app comes to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onComingToForeground() {
        // Every token value seen after a resume clears isRegistered, so the next register()
        // contacts the server again.
        facade.tokenStream.subscribeBy(onNext = { facade.pushMemory.isRegistered = false }, onError = {})
    }
}
