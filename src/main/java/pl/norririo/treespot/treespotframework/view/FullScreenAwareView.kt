/*
 * Mixin that subscribes to fullScreenEmitter on the main thread, forwards each value to
 * onFullscreenChanged and drops the subscription on detach.
 */
package pl.norririo.treespot.treespotframework.view

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

interface FullScreenAwareView {

    var fullScreenEmitter: Observable<Boolean>

    val compositeDisposable: CompositeDisposable

    fun observeFullScreen() {

        // Clearing first disposes any earlier subscription, so repeated calls leave one active.
        compositeDisposable.clear()
        compositeDisposable.add(
            fullScreenEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onFullscreenChanged(it) })
    }

    fun onFullscreenChanged(fullscreen: Boolean)

    fun FullScreenAwareView.onAttach() {

        observeFullScreen()
    }

    fun FullScreenAwareView.onDetach() {

        compositeDisposable.clear()
    }

}
