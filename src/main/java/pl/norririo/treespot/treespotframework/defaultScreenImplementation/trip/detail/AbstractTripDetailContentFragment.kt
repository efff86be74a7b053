/*
 * Shows a trip's details and keeps its distance from the user up to date. When itemEmitter
 * delivers a successful ScreenModel on the main thread, the fragment builds the photo pager, binds
 * the trip's fields through tripBinder, loads the description into a WebView and then starts
 * location updates. Each new location recomputes the distance and rebinds it. Loading is requested
 * from hasItemId, and observation starts in onViewCreated. Every subscription goes into
 * compositeDisposable. Subclasses supply the scroll view, drag panel, view model and emitter, and
 * may override the view ids used for binding.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail

import android.location.Location
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.webkit.WebView

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.location_provider_library.extensions.isTheSame
import pl.norririo.library.location_provider_library.location.CustomLocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.treespot.core.decorators.WebViewDecorator
import pl.norririo.treespot.core.extensions.loadData
import pl.norririo.treespot.core.extensions.toMilis
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.core_framework.entities.Multimedia
import pl.norririo.treespot.core_framework.state.ScreenModel
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.binder.BaseTripBinder
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.entities.Trip

abstract class AbstractTripDetailContentFragment : ArgumentProcessorFragment(), CustomLocationProvider {

    abstract val scrollView: NestedScrollView

    open val pagerClick: ((multimediaList: List<Multimedia>, itemPosition: Int) -> Unit)? = null

    /**
     * This field and the next cache one binder together with the view it was built from.
     */
    private var tripBinderView: View? = null
    private var tripBinderForView: BaseTripBinder<Trip>? = null

    /**
     * Built from the current view and rebuilt whenever the view is recreated, so this must not be
     * touched before onCreateView returns a view or after it is destroyed.
     */
    open val tripBinder: BaseTripBinder<Trip>
        get() {
            // With no current view, the last view the binder was built for is reused; if no binder
            // was ever built, the !! throws.
            val current = view ?: tripBinderView!!
            // The identity check means a recreated view gets a new binder, while repeated reads on
            // the same view reuse the cached one.
            if (current !== tripBinderView) {
                tripBinderForView = BaseTripBinder<Trip>(
                    current,
                    nameId = nameId,
                    addressId = addressId,
                    categoryIconId = categoryIconId,
                    distanceTextSwitcherId = distanceFromUserSwitcherId
                )
                tripBinderView = current
            }
            return tripBinderForView!!
        }

    abstract val dragPanel: View

    open val pagerBuilder: PagerBuilder = PagerBuilder()
        .setScrollable(true, 5000)

    /**
     * The base query for the trip also selects difficulty, distance and duration; hasItemId adds
     * the id filter to this same builder.
     */
    open val itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
        .withAllForItem()
        .withDifficulty()
        .withDistance()
        .withDuration()

    /**
     * Looked up in the current view on each read. While view is null this is null and
     * prepareDescription then skips loading.
     */
    protected val descriptionWebView: WebView?
        get() = view?.findViewById<WebView>(descriptionWebViewId)

    abstract val viewModel: AbstractTripDetailViewModel<SimpleItem>
    abstract val itemEmitter: Observable<out ScreenModel<Trip>>

    open val nameId: Int
        get() = R.id.item_name
    open val addressId: Int
        get() = R.id.item_address
    open val categoryIconId: Int
        get() = R.id.item_category_icon
    open val distanceFromUserSwitcherId: Int
        get() = R.id.item_distance_from_user_switcher
    open val descriptionWebViewId: Int
        get() = R.id.item_description_web_view

    open fun onItemLoaded(trip: Trip){
        tripBinder.bind(trip)
        prepareDescription(trip.description, descriptionWebView)
    }

    /**
     * The encoding is set before loading, and the HTML is built by the decorator to drop
     * horizontal scrolling and justify the text. A null view loads nothing.
     */
    open fun prepareDescription(description: String, view: WebView?){
        view?.apply {
            settings.apply {
                defaultTextEncodingName = "utf-8"
            }
            loadData(
                WebViewDecorator().removeHorizontalScroll().setTextAligment("justify").build(description)
            )
        }
    }

    open fun prepareTripViews(trip: Trip) {
        setPhotoPager(trip)
    }

    open fun setPhotoPager(trip: Trip) {
        // The pager callback receives the tapped position and forwards it with the full multimedia
        // list; nothing happens if pagerClick is null.
        tripBinder.setItemPhotoPager(trip, childFragmentManager, pagerBuilder = pagerBuilder) {
            pagerClick?.invoke(trip.multimediaList, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeItem()
    }

    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
        // A load is requested only when savedInstanceState is null; on restore this adds no filter
        // and triggers no load.
        savedInstanceState ?: itemSqlBuilder.filterById { FilterOption.EQ(it, itemId) }.also {
            viewModel.loadItem(itemSqlBuilder)
        }
    }

    fun observeItem() {
        itemEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only Success is handled; other states emitted by itemEmitter are ignored.
                when (it) {
                    is ScreenModel.Success -> {
                        // The pager is set up before the fields are bound, and location
                        // observation starts only after binding, so the distance switcher already
                        // belongs to the current binder.
                        prepareTripViews(it.data)
                        onItemLoaded(it.data)
                        // Every Success emission starts another location subscription.
                        observeLocation(it.data)
                    }
                }
            }.let { compositeDisposable.add(it) }
    }

    /**
     * Updates are requested at balanced power accuracy, with an interval of 30 and a fastest
     * interval of 10, each passed through toMilis.
     */
    private fun observeLocation(data: Trip) {
        observeUserLocation(
            LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(10L.toMilis())
                .setInterval(30L.toMilis())
        )
            .subscribeOn(Schedulers.computation())
            .flatMap {
                // Failed or other location states are dropped, so only real fixes reach the
                // distance calculation. isTheSame then filters out consecutive fixes it treats as
                // equal.
                when (it) {
                    is LocationState.Success -> Observable.just(it.location)
                    else -> Observable.empty()
                }
            }
            .distinctUntilChanged { location1, location2 ->
                location1.isTheSame(location2)
            }
            // placeholder location so the distance gets bound before the first real fix
            .startWith(Location("fake_provider"))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    throw it
                },
                onNext = { location ->
                    data.calculateDistanceFromUser(location)
                        .also { (_, distance) ->
                            tripBinder.rebindDinstanceFromUser(distance)
                        }
                }
            ).let{
                // The location subscription shares compositeDisposable with the item subscription,
                // so both are disposed together.
                compositeDisposable.add(it)
            }
    }
}
