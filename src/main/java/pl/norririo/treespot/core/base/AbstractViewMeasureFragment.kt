package pl.norririo.treespot.core.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewTreeObserver
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.library.location_provider_library.location.CustomLocationProvider

/**
 * Calls onViewMeasured once the created view has been laid out, so its size is known. Subscriptions in
 * compositeDisposable end with the fragment. Locations come from the host activity.
 */
abstract class AbstractViewMeasureFragment : Fragment(), CustomLocationProvider {

    val compositeDisposable = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                onViewMeasured(view, savedInstanceState)
            }
        })
    }

    open fun onViewMeasured(view: View, savedInstanceState: Bundle?) {}

    /** The fragment's view (a call of later fragment libraries); throws while there is none. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
