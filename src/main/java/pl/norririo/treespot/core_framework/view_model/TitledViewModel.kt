package pl.norririo.treespot.core_framework.view_model

import android.support.annotation.CallSuper

import pl.norririo.treespot.core.RxRelay.RxRelay

abstract class TitledViewModel : RxViewModel() {
    // Replays the last title; the connection is disposed together with the view model.
    val titleProvider = RxRelay<String> { it.replay(1).autoConnect(1) { compositeDisposable.add(it) } }

    fun publishTitle(title: String) {
        titleProvider.pushToRelay(title)
    }

    @CallSuper
    override fun onCleared() {
        // Completes the title stream so observers finish, before the base class clears
        // disposables.
        titleProvider.subject.onComplete()
        super.onCleared()
    }
}
