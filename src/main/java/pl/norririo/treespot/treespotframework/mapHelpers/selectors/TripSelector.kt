/*
 * Shows the selected trip on the map and clears it again, driven by the view model's streams.
 * startObserving subscribes on the main thread to trip details and segment lists; a successful
 * trip clears the previous selection, stores its id and requests its segments, and a loaded
 * segment list is drawn as a tile overlay. Nothing reacts to a selection until startObserving has
 * run. The selector registers itself with the lifecycle owner so its subscriptions are disposed on
 * destroy, and back presses unselect the current trip.
 */
package pl.norririo.treespot.treespotframework.mapHelpers.selectors

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

import com.google.android.gms.maps.model.TileOverlayOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.treespot.core.base.OnBackPressedListener
import pl.norririo.treespot.core.extensions.subcribeOrThrow
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.style.RouterStylist
import pl.norririo.treespot.core_framework.router.tile.RouterTileProvider
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.state.ScreenModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.mapHelpers.BaseTileController
import pl.norririo.treespot.treespotframework.mapHelpers.TileController

open class TripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem>(
        private val viewModel: AbstractMapViewModel<T, P>,
        lifecycleOwner: LifecycleOwner,
        private val mapView: ControlledMapView,
        var routerStylist: RouterStylist) : LifecycleObserver, OnBackPressedListener {

    /**
     * Every overlay this selector adds or removes goes through this controller under the single
     * key "SELECTED".
     */
    private val tileController: TileController = BaseTileController(mapView)

    private var tripDisposable: Disposable? = null
    private var segmentDisposable: Disposable? = null

    /**
     * Zero means no trip is selected; unselectLastTrip resets it to 0.
     */
    var selectedTripId = 0

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun startObserving() {
        observeTripDetail()
        observeTripSegments()
    }

    /**
     * The old cloud and tile are removed before the new id is stored, so two trips are never drawn
     * at once.
     */
    protected open fun onSelectedTripLoaded(trip: T) {
        mapView.removeLastCloud()
        removeSelectedTile()
        selectedTripId = trip.id
        loadSegmentsByTripId(trip.id)
    }

    protected open fun onSelectedTripSegmentsLoaded(segments: List<RouteSegment>) {
        val tripProvider = RouterTileProvider(segments, routerStylist)
        val options = TileOverlayOptions().tileProvider(tripProvider)
        // Uses the same key that removeSelectedTile removes, so a later selection replaces this
        // overlay.
        tileController.addTile(options, "SELECTED")
    }

    /**
     * Marks the list screen as in progress and leaves the loading to the view model; the trip
     * reaches onSelectedTripLoaded only through the observed detail stream.
     */
    open fun selectTrip(id: Int) {
        viewModel.putListScreenModel(ListScreenModel.InProgress())
        viewModel.loadTripById(id)
    }

    open fun selectTrip(trip: T){
        viewModel.tripDetailSubject.onNext(ScreenModel.Success(trip))
    }

    /**
     * Pushes both trip and segments directly, so no segment load is requested from the view model.
     */
    open fun selectTrip(trip: T, segments: List<RouteSegment>) {
        viewModel.tripDetailSubject.onNext(ScreenModel.Success(trip))
        viewModel.segmentRepository.segmentSubject.onNext(ListScreenModel.Loaded(segments))
    }


    open fun unselectLastTrip(): Boolean {
        viewModel.tripDetailSubject.onNext(ScreenModel.InProgress())
        mapView.removeLastCloud()
        selectedTripId = 0
        // The result comes from removeTile and is passed back from onBackPressed.
        return removeSelectedTile()
    }

    private fun removeSelectedTile(): Boolean {
        viewModel.segmentRepository.segmentSubject.onNext(ListScreenModel.InProgress())
        return tileController.removeTile("SELECTED")
    }

    private fun loadSegmentsByTripId(itemId: Int) {
        viewModel.segmentRepository.segmentSubject.onNext(ListScreenModel.InProgress())
        viewModel.loadSegmentsByTripId(itemId)
    }

    private fun observeTripDetail() {
        // Earlier subscriptions are disposed first, so calling startObserving twice does not
        // handle each event twice.
        tripDisposable?.dispose()
        tripDisposable = viewModel.tripDetailRelay.observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model ->
                    if (model is ScreenModel.Success<*>) {
                        // The star-projected Success is cast back to T; states other than Success
                        // are ignored.
                        onSelectedTripLoaded(model.data as T)
                    }
                }
    }

    private fun observeTripSegments() {
        segmentDisposable?.dispose()
        val observable = viewModel.segmentEmitter.observeOn(AndroidSchedulers.mainThread())
        segmentDisposable = observable.subcribeOrThrow { model ->
            if (model is ListScreenModel.Loaded) {
                // Only Loaded lists draw a tile; InProgress states are ignored here.
                onSelectedTripSegmentsLoaded(model.data)
            }
        }
    }

    /**
     * Runs on the lifecycle owner's ON_DESTROY event, since init registered this object as an
     * observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release(){
        tripDisposable?.dispose()
        segmentDisposable?.dispose()
    }

    override fun onBackPressed(): Boolean {
        return unselectLastTrip()
    }
}
