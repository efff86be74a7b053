/*
 * Hosts a trip's detail screen as two child fragments, a map in the main container and a content
 * view inside a sliding panel, and wires that panel to a shared view model. On first creation the
 * children are built and committed; after recreation the existing ones are looked up instead. Once
 * the map fragment's view exists, a trip-selection task runs on it. The panel is configured in
 * onStart and its slide listener is removed in onStop, so listeners do not pile up across
 * start/stop cycles. Back presses first bring an expanded panel down, then go to the map.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail

import android.os.Bundle
import android.view.View

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import kotlin.TypeCastException

import pl.norririo.treespot.core.base.OnBackPressedListener
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.core.killingDetecion.KillDetector
import pl.norririo.treespot.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import pl.norririo.treespot.core.views.fullScreenAware.NestedScrollViewHelper
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.extensions.itemId
import pl.norririo.treespot.treespotframework.taskFactories.RouterMapTaskFactory

/**
 * Base fragment for displaying items related to trip.
 */

abstract class AbstractTripDetailFragment<P : AbstractSimpleItem, T : AbstractSimpleItem> : AbstractPostFragment(), OnBackPressedListener {

    abstract var tripDetailMapFragment: AbstractTripDetailMapFragment<T, P>

    abstract var tripDetailContentFragment: AbstractTripDetailContentFragment

    abstract val viewModel: AbstractTripDetailViewModel<P>

    abstract val coreInflater: CoreInflater

    private var panelSlideListener: SlidingUpPanelLayout.PanelSlideListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null bundle means first creation; otherwise the fragment manager has already restored
        // the children, and those restored instances are reused rather than replaced.
        if (savedInstanceState == null) {
            initFragments()
        } else {
            obtainFragments()
        }
        // Tasks run only when arguments exist, since the trip id is read from them.
        arguments?.let { handleTasks(it, savedInstanceState) }
    }

    open fun handleTasks(arguments: Bundle, savedInstanceState: Bundle?) {
        val mapTaskCode = RouterMapTaskFactory.Tasks.SELECT_TRIP_BY_ID
        tripDetailMapFragment
                .onViewCreatedTransmitter
                .execute<AbstractTripDetailMapFragment<*, *>> {
                    // The block does anything only when the SELECT_TRIP_BY_ID map task exists.
                    if (taskExists(mapTaskCode)) {
                        // The trip is selected from the arguments only on a fresh start or when
                        // KillDetector reports a kill; otherwise selectTrip is skipped, while
                        // startObserving runs in both cases.
                        if (savedInstanceState == null || KillDetector.wasKilled()) { tripSelector.selectTrip(arguments.itemId) }
                        tripSelector.startObserving()
                        mapUpdateStrategy = MapUpdateStrategy.SEGMENTS
                    }
                }
    }

    override fun onStart() {
        super.onStart()
        initSlidingPanel()
    }

    override fun onStop() {
        // Removes the listener added in initSlidingPanel so that the next onStart does not
        // register a second one alongside it.
        panelSlideListener?.let { listener -> coreInflater.slidingPanelView?.removePanelSlideListener(listener) }
        panelSlideListener = null
        super.onStop()
    }

    private fun initFragments() {
        tripDetailContentFragment.arguments = arguments
        tripDetailMapFragment.arguments = arguments
        childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, tripDetailMapFragment)
                .replace(R.id.sliding_fragment_container, tripDetailContentFragment)
                .commit()
    }

    private fun obtainFragments() {
        // Throws TypeCastException when a container holds no fragment; the generic arguments of
        // the map fragment cast are not checked at runtime.
        @Suppress("UNCHECKED_CAST")
        tripDetailMapFragment = (childFragmentManager.findFragmentById(R.id.fragment_container)
                ?: throw TypeCastException("null cannot be cast to non-null type pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment<P, T>")) as AbstractTripDetailMapFragment<T, P>
        tripDetailContentFragment = (childFragmentManager.findFragmentById(R.id.sliding_fragment_container)
                ?: throw TypeCastException("null cannot be cast to non-null type pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailContentFragment")) as AbstractTripDetailContentFragment
    }

    open fun initSlidingPanel() {
        // Does nothing when the inflater has no sliding panel view.
        coreInflater.slidingPanelView?.let {
            it.setScrollableViewHelper(NestedScrollViewHelper(tripDetailContentFragment.scrollView))
            it.setScrollableView(tripDetailContentFragment.scrollView)
            // Restores the panel state kept in the view model, which changeFullScreenMethod keeps
            // up to date.
            it.panelState = viewModel.slidingPanelStartingState
            it.changeFullScreenMethod = { fullScreen, panelState ->
                viewModel.fullScreenRelay.pushToRelay(fullScreen)
                viewModel.slidingPanelStartingState = panelState
            }
            // Seeds the offset stream with the anchor point before any slide event arrives.
            viewModel.panelOffsetSubject.onNext(it.anchorPoint)
            val slideListener = object : SlidingUpPanelLayout.PanelSlideListener {
                override fun onPanelSlide(p0: View?, p1: Float) {
                    viewModel.panelOffsetSubject.onNext(p1)
                }

                override fun onPanelStateChanged(p0: View?, p1: SlidingUpPanelLayout.PanelState?, stateCurrent: SlidingUpPanelLayout.PanelState) {
                    viewModel.slidingPanelRelay.pushToRelay(stateCurrent)
                }
            }
            panelSlideListener = slideListener
            it.addPanelSlideListener(slideListener)
            // Entering full screen collapses the panel; leaving it moves a collapsed panel up to
            // ANCHORED, and any other state is kept.
            it.onFullScreenChangeBehavior = { state ->
                if (state.isOpen()) {
                    it.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                } else if (it.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    it.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
                }
            }
            // The view model's full-screen stream replays its latest value, so the panel gets the
            // current state on subscription.
            it.setFullScreenEmitter(viewModel.fullScreenRelay.observable)
        }
    }

    override fun onBackPressed(): Boolean {
        // True means the press was consumed; the map fragment sees it only when the panel was not
        // expanded.
        return tryToClosePanel(coreInflater.slidingPanelView) || tripDetailMapFragment.onBackPressed()
    }

    private fun tryToClosePanel(slidingPanelView: FullScreenAwareSlidingPanel?): Boolean {
        slidingPanelView?.let {
            // Only EXPANDED is handled: it drops to ANCHORED and consumes the press, while any
            // other state returns false.
            if (it.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                it.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
                return true
            }
        }
        return false
    }
}
