/*
 * Hosts one post fragment in the fragment container, keeps the action bar title in step with a
 * relay, and handles back presses and push notifications. onCreate pushes any non-empty title from
 * the launch extras into titleProvider. It then either installs dataFragment with those extras as
 * arguments or, after recreation, adopts the fragment the manager restored. The title subscription
 * delivers on the main thread and lasts until onDestroy. Back presses go first to a visible
 * sliding panel, then to the fragment, then to the default handling.
 */
package pl.norririo.treespot.core_framework.base

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core.base.OnBackPressedListener
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core.extensions.getTitle
import pl.norririo.treespot.core.extensions.taskExists
import pl.norririo.treespot.core.viewState.ViewStateStrategy
import pl.norririo.treespot.core.views.fullScreenAware.OnBackPressedBehaviour
import pl.norririo.treespot.core_framework.R
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pelrenex.FcmReceiverUIForeground
import pelrenex.Message

abstract class AbstractBaseTreespotActivity : AbstractBaseActivity(), FcmReceiverUIForeground {

    abstract var dataFragment: AbstractPostFragment
    abstract val titleProvider: RxRelay<String>

    open var onBackPressedBehaviour: OnBackPressedBehaviour = OnBackPressedBehaviour.HIDE_SLIDING_PANEL

    private var titleDisposable: Disposable ? = null

    override val layoutId = R.layout.base_fragment_container

    // Created on first access, once the fragment container is in the layout
    override val viewStateStrategy: ViewStateStrategy? by lazy {
        ViewStateStrategy.ErrorMessage(
                R.layout.base_state_layout, findViewById<FrameLayout>(R.id.fragment_container))
    }

    open val checkTitleInArguments = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(intent.extras != null) {
            val title = intent.extras!!.getTitle()
            if(title.length > 0)
                titleProvider.pushToRelay(title)
        }

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing it again would discard that restored instance and its state.
        if (savedInstanceState == null) {
            dataFragment.arguments = intent.extras

            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, dataFragment)
                    .commit()
        }
        else {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
            // Points the property at the instance actually shown; the cast throws if the container
            // holds any other fragment type.
            dataFragment = fragment as AbstractPostFragment
        }

        titleDisposable = titleProvider
                .observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    setActivityTitle(it, supportActionBar)
                }
    }

    override fun onStop() {
        super.onStop()
        // Subscriptions gathered in onStopCompositeDisposable are dropped at every stop, while the
        // title subscription keeps running until onDestroy.
        onStopCompositeDisposable.clear()
    }

    override fun prepareToolbar(toolbar: Toolbar) {
        super.prepareToolbar(toolbar)
        // The button may be absent from the toolbar. When present, it expands the sliding panel if
        // the layout has one and is hidden otherwise.
        toolbar.findViewById<View>(R.id.toolbar_sliding_panel_button)?.let { button ->
            if(inflater.hasSlidingPanel)
                button.setOnClickListener {
                    inflater.slidingPanelView?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
                }
            else button.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Expands the panel but still falls through to the superclass, so the item is not reported
        // as consumed here.
        if(item.itemId == R.id.filter_menu) {
            inflater.slidingPanelView?.let { panel ->
                panel.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        titleDisposable?.dispose()
    }

    override fun onBackPressed() {
        // Any behaviour value other than the two handled ones ignores the back press entirely.
        when(onBackPressedBehaviour) {
            OnBackPressedBehaviour.HIDE_SLIDING_PANEL -> {
                // A visible sliding panel is collapsed first instead of leaving
                if (inflater.slidingPanelView != null && inflater.slidingPanelView?.isVisible!!) inflater.slidingPanelView?.collapse()
                else onBackPressedDefault()
            }
            OnBackPressedBehaviour.DEFAULT_BEHAVIOUR -> onBackPressedDefault()
            else -> {}
        }
    }

    private fun onBackPressedDefault() {
        // Copied into a local so the `is` check can smart-cast, which Kotlin does not allow on a
        // mutable property.
        val backListener = dataFragment
        if(backListener is OnBackPressedListener) {
            // A fragment returning true has consumed the press, so the activity stays open.
            if(!backListener.onBackPressed())
                super.onBackPressed()
        }
        else super.onBackPressed()
    }

    /**
     * Evaluates to false when the intent carries no extras.
     */
    protected fun taskExists(taskConstant: String)
            = intent.extras?.taskExists(taskConstant) ?: false


    /**
     * Every key is accepted as a match for this activity.
     */
    override fun matchesTarget(key: String?) = true

    override fun onTargetNotification(oMessage: Observable<Message>?) {
        // Only the first message's payload is logged, and a null observable is ignored.
        oMessage?.take(1)?.subscribe { BaseTreespotApplication.logger.pushArrived(it.payload()) }
    }

    override fun onMismatchTargetNotification(oMessage: Observable<Message>?) {
        // Logs the simple class name of the concrete activity.
        BaseTreespotApplication.logger.mismatchPush(javaClass.simpleName)
    }
}
