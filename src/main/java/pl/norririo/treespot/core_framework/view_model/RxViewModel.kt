/*
 * Base view model that listens for database update events from construction and calls
 * onDatabaseChange only on the switch action; subscriptions in compositeDisposable are cleared in
 * onCleared.
 */
package pl.norririo.treespot.core_framework.view_model

import android.arch.lifecycle.ViewModel
import android.support.annotation.CallSuper

import io.reactivex.disposables.CompositeDisposable

import pl.norririo.treespot.core_database.updateService.UpdateFinishedGateway

abstract class RxViewModel : ViewModel() {

    val compositeDisposable = CompositeDisposable()

    init {
        compositeDisposable.add(UpdateFinishedGateway.databaseUpdateEmitter.subscribe {
            if (it == "action_database_switched") onDatabaseChange()
        })
    }

    @CallSuper
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Empty by default, so only subclasses that override it react to a switch.
     */
    open fun onDatabaseChange() {}
}
