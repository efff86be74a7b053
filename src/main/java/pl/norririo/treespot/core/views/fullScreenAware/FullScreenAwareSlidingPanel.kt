/*
 * Two paths meet here. States from the emitter flow out to onFullScreenChangeBehavior, and panel
 * state changes made by dragging flow out to changeFullScreenMethod. At most one emitter
 * subscription is live at a time, and detaching from the window ends it.
 */
package pl.norririo.treespot.core.views.fullScreenAware

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import pl.norririo.treespot.core.viewState.FullScreenState

/**
 * A sliding panel that follows a full screen state: onFullScreenChangeBehavior gets each state of the
 * emitter, and changeFullScreenMethod hears the state the user set by dragging (collapsed = full screen).
 */
class FullScreenAwareSlidingPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    SlidingUpPanelLayout(context, attrs, defStyle) {

    var changeFullScreenMethod: ((FullScreenState, PanelState) -> Unit)? = null
    var onFullScreenChangeBehavior: ((FullScreenState) -> Unit)? = null
    private var fullScreenDisposable: Disposable? = null

    /**
     * Only expanded or anchored counts as visible. Collapsed, hidden and dragging do not.
     */
    val isVisible get() = panelState == PanelState.EXPANDED || panelState == PanelState.ANCHORED

    init {
        addPanelSlideListener(object : PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {}

            override fun onPanelStateChanged(panel: View?, previousState: PanelState?, newState: PanelState) {
                // Only COLLAPSED, EXPANDED and ANCHORED are reported, and HIDDEN and DRAGGING pass
                // silently. Collapsed maps to OPEN_NORMAL, while expanded or anchored maps to
                // CLOSE.
                if (newState == PanelState.COLLAPSED || isVisible)
                    changeFullScreenMethod?.invoke(if (newState == PanelState.COLLAPSED) FullScreenState.OPEN_NORMAL else FullScreenState.CLOSE, newState)
            }
        })
    }

    fun collapse() {
        panelState = PanelState.COLLAPSED
    }

    fun hide() {
        panelState = PanelState.HIDDEN
    }

    fun setFullScreenEmitter(emitter: Observable<FullScreenState>) {
        // A new emitter replaces the old subscription, so only the latest emitter drives the
        // behaviour.
        fullScreenDisposable?.dispose()
        fullScreenDisposable = emitter.subscribe { onFullScreenChangeBehavior?.invoke(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After a later reattach, nothing is subscribed until setFullScreenEmitter is called
        // again.
        fullScreenDisposable?.dispose()
    }
}
