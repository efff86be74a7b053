/*
 * Shows every route segment on the map as one tile overlay, turns map clicks into a cloud of items
 * near the clicked segment, and loads POIs and filter results onto the map. A prepare call
 * subscribes to the router state stream; when the matching state arrives, onRouterReady starts
 * loading segments and observeSegments redraws the overlay on each filterer emission, which also
 * installs the click handler once. A click pushes InProgress, finds the clicked segment and asks
 * the view model for its items, and observeClickedItems shows them once a Loaded list arrives.
 * Every subscription is added to compositeDisposable.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.map

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View

import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.Cloud.BaseCloudView
import library.admistad.pl.map_library.CameraUpdate.getZoom
import library.admistad.pl.map_library.Poi.PoiCreator

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core.base.OnBackPressedListener
import pl.norririo.treespot.core_database.filterer.Filterer
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.RawSql
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.BasicRouter
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.RouterState
import pl.norririo.treespot.core_framework.router.RouterStateGateway
import pl.norririo.treespot.core_framework.router.click.ClickedInfo
import pl.norririo.treespot.core_framework.router.cloud.SimpleItemCloudView
import pl.norririo.treespot.core_framework.router.style.DrawIngredient
import pl.norririo.treespot.core_framework.router.style.RouterStylist
import pl.norririo.treespot.core_framework.router.tile.RouterTileProvider
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.treespotframework.baseViewModel.BaseFilterViewModel
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.extensions.getMapUpdateStrategy
import pl.norririo.treespot.treespotframework.extensions.getNavigationPoints
import pl.norririo.treespot.treespotframework.mapHelpers.selectors.BaseGlobalMapTripSelector
import pl.norririo.treespot.treespotframework.mapHelpers.selectors.TripSelector

/**
 * T is the item type shown in the cloud and passed to trip selection, P the POI type handed to
 * poiCreator; back presses go to clearSelectedTrip.
 */
abstract class AbstractGlobalMapFragment<T : AbstractSimpleItem, P : AbstractSimpleItem> :
    AbstractRouterMapFragment<T, P>(),
    OnBackPressedListener {

    /**
     * Built on first access, so mapView's cloud container must exist by then; onViewCreated first
     * touches it after super.onViewCreated.
     */
    protected open val cloudView: BaseCloudView<T> by lazy {
        SimpleItemCloudView<T>(mapView.cloudContainer)
    }

    /**
     * Kept so the next drawAllSegments can remove this overlay and clear its tile cache before
     * adding a new one; null until the first draw.
     */
    var allSegmentsOverlay: TileOverlay? = null

    /**
     * Makes prepareRouterClick add the map click action only once per view; onViewCreated resets
     * it so a recreated view gets its own handler.
     */
    private var mapClickActionAdded = false

    /**
     * Default query for loadPois: simple items whose type equals CategoryType.PLACE.
     */
    open val defaultPoiSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
        .withSimple()
        .filterByType { FilterOption.EQ(it, CategoryType.PLACE) }

    abstract val poiCreator: PoiCreator<P>

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance;
     * activity!! throws if read while the fragment is detached.
     */
    val filterViewModel by lazy {
        ViewModelProviders.of(activity!!)[BaseFilterViewModel::class.java]
    }

    override fun createTripSegmentPainter(): TripSelector<T, P> =
        BaseGlobalMapTripSelector<T, P>(
            this,
            compositeDisposable,
            viewModel,
            this,
            mapView,
            RouterStylist.TestStyling()
        )

    abstract val tripPanel: BaseTripDetailPanel?

    fun prepareNavigationGlobalRouter(
        rawSql: RawSql? = null,
        globalStylistCreator: (DrawIngredient) -> RouterStylist
    ) {
        // Each emission equal to NAVIGATION_CREATED posts onRouterReady to the controlled router,
        // so a repeated state loads and subscribes again; errors are only printed.
        RouterStateGateway.routerState
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it == RouterState.NAVIGATION_CREATED }
            .subscribe({
                BaseTreespotApplication.controlledRouter.postOnAny { basicRouter ->
                    onRouterReady(
                        globalStylistCreator,
                        rawSql,
                        basicRouter
                    )
                }
            }, Throwable::printStackTrace)
            .let(compositeDisposable::add)

        // The cloud observer is subscribed at once, without waiting for the router state.
        observeClickedItems()
    }

    fun prepareGlobalRouter(
        rawSql: RawSql? = null,
        globalStylistCreator: (DrawIngredient) -> RouterStylist
    ) {
        // Same flow as the navigation variant, but it reacts to CREATED instead of
        // NAVIGATION_CREATED.
        RouterStateGateway.routerState
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it == RouterState.CREATED }
            .subscribe({
                BaseTreespotApplication.controlledRouter.postOnAny { basicRouter ->
                    onRouterReady(
                        globalStylistCreator,
                        rawSql,
                        basicRouter
                    )
                }
            }, Throwable::printStackTrace)
            .let(compositeDisposable::add)

        observeClickedItems()
    }


    open fun onRouterReady(
        defaultStylist: (DrawIngredient) -> RouterStylist,
        rawSql: RawSql?,
        router: BasicRouter
    ) {
        // Loading is started before the emitter is observed, and the drawing itself happens in
        // observeSegments.
        loadSegments(router, rawSql)
        observeSegments(router, defaultStylist)
    }

    open fun observeSegments(
        basicRouter: BasicRouter,
        defaultStylist: (DrawIngredient) -> RouterStylist
    ) {
        // Each DrawIngredient builds a fresh stylist through the given factory and redraws all its
        // segments; errors are rethrown.
        viewModel.segmentFilterer.drawIngredientEmitter
            .subscribe({
                onSegmentsReady(defaultStylist(it), it.segments, basicRouter)
            }, { throw it })
            .let { compositeDisposable.add(it) }
    }


    open fun onSegmentsReady(stylist: RouterStylist, segments: List<RouteSegment>, it: BasicRouter) {
        drawAllSegments(stylist, segments)
        prepareRouterClick()
    }

    open fun prepareRouterClick() {
        // Later segment redraws call this again, and the flag keeps extra click actions off the
        // map.
        if (mapClickActionAdded) return
        mapClickActionAdded = true
        // The router given to postOnAny is captured once and reused by every later click.
        BaseTreespotApplication.controlledRouter.postOnAny { basicRouter ->
            mapView.addOnMapClickAction { googleMap, latLng ->
                mapView.removeLastCloud()
                viewModel.putListScreenModel(ListScreenModel.InProgress())
                // The click margin is recalculated for the current zoom before the search, so hit
                // tolerance follows the zoom level.
                basicRouter.positionFinder.recalculateClickedMargin(googleMap.getZoom())
                // segments is the list last stored by drawAllSegments.
                val clickedInfo = basicRouter.findClickedSegment(latLng, segments)
                loadTripsForCloudByClickInfo(clickedInfo)
                false
            }
        }
    }


    open fun loadTripsForCloudByClickInfo(
        clickedInfo: ClickedInfo
    ) {
        // The lambda hands the loaded items back unchanged.
        viewModel.loadItemsByClickedSegment(
            clickedInfo
        ) {
            return@loadItemsByClickedSegment it
        }
    }


    open fun loadSegments(
        basicRouter: BasicRouter,
        rawSql: RawSql?
    ) {
        // Without raw SQL every segment is loaded through the router; otherwise the filterer
        // filters with the given SQL.
        if (rawSql == null) {
            viewModel.segmentFilterer.loadAll(basicRouter)
        } else viewModel.segmentFilterer.filterAndFill(rawSql)

    }

    open fun drawAllSegments(stylist: RouterStylist, segments: List<RouteSegment>) {
        // Stored before the overlay work, so clicks search the newest list even while the map
        // callback is pending.
        this.segments = segments
        val tileProvider = RouterTileProvider(segments, stylist)
        TileOverlayOptions()
            .tileProvider(tileProvider)
            .let { tileOptions ->
                mapView.runOnMap { map ->
                    allSegmentsOverlay?.apply {
                        remove()
                        clearTileCache()
                    }

                    allSegmentsOverlay = map.addTileOverlay(tileOptions)

                    // Content-ready is signalled before the camera moves to the segments under the
                    // current mapUpdateStrategy.
                    onMapContentReady()

                    mapPositionUpdater.moveToSegments(segments, mapUpdateStrategy)
                }
            }
    }

    var segments: List<RouteSegment>? = null

    /**
     * The cloud opens only for a Loaded list while lastClickedInfo is set, anchored at its
     * closestPoint; InProgress and other states are ignored.
     */
    private fun observeClickedItems() {
        viewModel.listEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throw it }, onNext = {
                val clickedInfo = viewModel.lastClickedInfo
                if (it is ListScreenModel.Loaded && clickedInfo != null) {
                    println("Data arrived ${it.data}")
                    cloudView.setItems(it.data)
                    mapView.showCloud(clickedInfo.closestPoint, cloudView)
                }
            })
            .apply { compositeDisposable.add(this) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reset before super.onViewCreated so the click action is added again for this new view.
        mapClickActionAdded = false
        super.onViewCreated(view, savedInstanceState)
        // The bare read evaluates the poiCreator getter here, while the view is being set up.
        poiCreator
        // True opens the panel and false closes it; either way the map then returns to its last
        // position update.
        tripPanel?.stateChangeListener = {
            if (it) {
                onPanelOpen()
            } else onPanelClose()
            mapPositionUpdater.moveToLastUpdate(true)
        }

        // Picking an item in the cloud selects it as a trip through tripSelector.
        cloudView.setOnItemSelectedListener(object : AbsCloudView.OnItemSelectedListener<T> {
            override fun onItemSelected(cloud: AbsCloudView.Cloud<T>, item: T) {
                selectTrip(item)
            }

        })
    }

    open fun onPanelOpen() {

    }

    open fun onPanelClose() {

    }

    open fun selectTrip(item: T) {
        tripSelector.selectTrip(item)
    }

    fun loadPois(sqlBuilder: SqlBuilder = defaultPoiSqlBuilder) {
        // A query builder goes through loadItems, while the raw SQL overload pushes into sqlRelay
        // instead.
        viewModel.poiRepository.loadItems(sqlBuilder)
    }

    fun loadPois(rawSql: RawSql) {
        viewModel.poiRepository.sqlRelay.pushToRelay(rawSql)
    }



    fun observePois() {
        // Only Loaded lists pass, and distinctUntilChanged drops a list equal to the previous one.
        // The camera moves to the POIs first and then to any navigation points in the arguments,
        // so those points win.
        val disposable = viewModel.poiEmitter
            .flatMap { if (it is ListScreenModel.Loaded) Observable.just(it.data) else Observable.empty() }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throw it },
                onNext = {
                    println("POI ARRIVED ${it.size}")
                    onPoiLoaded(it)
                    createPois(it)

                    val navigationPoints = arguments?.getNavigationPoints()
                    mapPositionUpdater.moveToPois(it)

                    navigationPoints?.let { points -> mapPositionUpdater.moveToNavigationPoints(points) }
                }
            )
        compositeDisposable.add(disposable)
    }

    open fun onPoiLoaded(it: List<P>) {

    }


    /**
     * Wraps the items as a Loaded model on the custom relay; on ClassCastException it prints a
     * message and pushes nothing.
     */
    fun putPois(list: List<AbstractSimpleItem>) {
        try {
            list
                .map {
                    @Suppress("UNCHECKED_CAST")
                    it as P
                }
                .let { ListScreenModel.Loaded(it) }
                .apply { viewModel.poiRepository.customListRelay.pushToRelay(this) }
        } catch (e: ClassCastException) {
            println("Wrong items")
        }
    }


    /**
     * Markers are replaced with the given list via poiCreator.setItems.
     */
    open fun createPois(data: List<P>) {
        poiCreator.setItems(data)
    }


    // Falls back to NONE when the arguments carry no strategy
    fun setMapUpdateStrategy(arguments: Bundle?) {
        mapUpdateStrategy = arguments?.getMapUpdateStrategy() ?: MapUpdateStrategy.NONE
    }

    fun observeOnDialogDissmiss() {
        // Each distinct dismissal signal closes the trip panel if one exists.
        filterViewModel.dismissedDialogSubject
            .distinctUntilChanged()
            .subscribeBy(onError = { throw it }, onNext = {
                tripPanel?.publicClose()
            })
            .apply { compositeDisposable.add(this) }
    }

    fun loadAndObserveFilters(sqlBuilder: SqlBuilder) {
        // One Filterer is built per call from sqlBuilder and receives every filter emission. When
        // the filtered builder is an ItemSqlBuilder, the strategy becomes POIS_ANIMATED and POIs
        // reload; other builder types are ignored.
        Filterer.OnDatabase(sqlBuilder).let { filter ->
            val disposable = filterViewModel.filterSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    filter.addFilters(it)
                    println("ACME TEST - New filters $it")
                    filter.getFilteredBuilder {
                        (it as? ItemSqlBuilder)?.let {
                            mapUpdateStrategy = MapUpdateStrategy.POIS_ANIMATED
                            viewModel.poiRepository.loadItems(it)
                        }
                    }
                }
            compositeDisposable.add(disposable)
        }
    }


    /**
     * Returns true only when tripSelector handled the back press, and then also closes the panel.
     */
    open fun clearSelectedTrip(): Boolean {
        var processed = false
        if(tripSelector.onBackPressed()){
            processed = true
            tripPanel?.publicClose()
        }

        return processed
    }

    override fun onBackPressed(): Boolean {
        // A false result leaves the back press to the default handling.
        return clearSelectedTrip()
    }
}
