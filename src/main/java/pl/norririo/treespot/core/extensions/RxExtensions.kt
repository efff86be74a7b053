/*
 * Ties a disposable's lifetime to a lifecycle by registering an observer that disposes it on the
 * matching event, and subscribes to an Observable with errors rethrown instead of handled.
 */
package pl.norririo.treespot.core.extensions

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

fun Disposable.releaseOnDestroy(owner: LifecycleOwner) {
    owner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            dispose()
        }
    })
}

fun Disposable.releaseOnStop(owner: LifecycleOwner) {
    owner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            dispose()
        }
    })
}

/**
 * Any error reaching the error callback is thrown again rather than swallowed.
 */
fun <T> Observable<T>.subcribeOrThrow(sub: (T) -> Unit): Disposable {
    return subscribe(
            {
                sub.invoke(it)
            }, {
        throw it
    })
}
