/*
 * Base map fragment for a trip's detail screen, drawing the trip route, start and end pins and
 * clustered place markers, and tying a side menu to a POI pager, a height profile and a photo
 * gallery. Control starts in onViewCreated: a loaded trip goes to onTripLoaded and then
 * loadConnectedItems, whose result reaches showMarkers and finally onMarkersLoaded, which calls
 * onMapContentReady. Full-screen state comes from tripViewModel.fullScreenRelay and drives both
 * the full-screen button and the menu. All subscriptions go into compositeDisposable. The
 * tripMenuCreator and currentOpenView fields are shared by the builder methods and onBackPressed.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.HeightProfile.LatLngAlt
import library.admistad.pl.map_library.Poi.PoiCreator

import org.jetbrains.anko.dip

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core.viewState.FullScreenState
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.defaultScreenImplementation.gallery.GalleryActivity
import pl.norririo.treespot.core_framework.entities.Multimedia
import pl.norririo.treespot.core_framework.extensions.startWithBundle
import pl.norririo.treespot.core_framework.router.RoutePoint
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.navigation.TripNavigationType
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.state.ScreenModel
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemListViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.AbstractRouterMapFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.navigation.BaseNavigationDialog
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.navigation.BaseNavigationDialogViewModel
import pl.norririo.treespot.treespotframework.entities.Trip
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.router.NewRouterInitializationService
import pl.norririo.treespot.treespotframework.treespotConnections.ConnectedItem
import pl.norririo.treespot.treespotframework.view.closable.ManageableHeightProfile
import pl.norririo.treespot.treespotframework.view.closable.ManageableListPager
import pl.norririo.treespot.treespotframework.view.closable.ManageableView

/**
 * P is the item type of the places shown as markers on the trip.
 */
abstract class AbstractTripDetailMapFragment<T : AbstractSimpleItem, P : AbstractSimpleItem> : AbstractRouterMapFragment<T, P>() {

    /**
     * Built on the first non-empty showMarkers call and reused after that, so later loads replace
     * the items of the same cluster manager.
     */
    var poiCreator: PoiCreator<@UnsafeVariance P>? = null
    /**
     * Set to the pager or height profile that a menu button last opened, so onBackPressed can
     * close it before anything else.
     */
    protected var currentOpenView: ManageableView? = null

    /**
     * Looked up once, on first access, so it must first be read after the fragment's view exists.
     */
    protected val fullScreenButton by lazy { view?.findViewById(R.id.full_screen_button) as? ImageButton }
    protected val navigationButton by lazy { view?.findViewById(R.id.navigation_button) as? ImageButton }
    protected open val tripMenuCreator by lazy { TripMenuCreator(context) }

    abstract val onMarkerClick: (@UnsafeVariance P) -> Boolean
    abstract val onInfoWindowClick: (Marker, @UnsafeVariance P) -> Unit
    abstract val itemDetailActivityClass: Class<*>
    abstract val tripDetailNavigator: TripNavigator
    abstract val tripViewModel: AbstractTripDetailViewModel<@UnsafeVariance P>
    abstract val itemViewModel: AbstractItemListViewModel<@UnsafeVariance P>
    abstract val poiFragment: AbstractItemListFragment<@UnsafeVariance P>
    abstract val infoWindowAdapter: AbstractClusterInfoAdapter<@UnsafeVariance P>
    abstract val showStartEndMarkers: Boolean
    abstract val navigationDialogViewModel: BaseNavigationDialogViewModel

    /**
     * A value of 0 means setFullScreen leaves the button icon unchanged for that state.
     */
    open val fullScreenDrawableId: Int = 0
    open val partialScreenDrawableId: Int = 0

    /**
     * Fraction of the view height used as the first bottom map padding; with a 1000 px view this
     * gives 300 px.
     */
    open val tripPanelAnchorPoint = 0.3f

    open val menuRadius: Int = 80

    open val navigationDialog = BaseNavigationDialog()

    /**
     * Only photos are passed on: their ids go under "IDS", and the position is sent unchanged
     * under "POSITION", so it indexes the filtered photo list.
     */
    open val onGalleryClick: (List<Multimedia>, Int) -> Unit = { multimediaList: List<Multimedia>, position: Int ->
        val bundle = Bundle()
        val photos = multimediaList.filter { it.isPhoto() }
        val ids = photos.map { it.id }.toIntArray()
        bundle.putInt("POSITION", position)
        bundle.putIntArray("IDS", ids)
        context.startWithBundle(bundle, GalleryActivity::class.java)
    }

    /**
     * Called on the main thread for each type emitted by the navigation dialog's relay.
     */
    open fun onNavigationTypeChanged(navigationType: TripNavigationType) {
        tripDetailNavigator.navigateByType(navigationType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        println("ROUTER CHECKING")
        // Restarts the router service whenever the shared router is not alive at creation, before
        // any route is requested.
        if (!BaseTreespotApplication.controlledRouter.isAlive()) {
            println("NOT ALIVE")
            NewRouterInitializationService.defaultStart()
        }
    }


    /**
     * Adds the pins only after the base class has handled the segments; an empty list adds no
     * pins.
     */
    override fun onSelectedTripSegmentsLoaded(segments: List<RouteSegment>) {
        super.onSelectedTripSegmentsLoaded(segments)
        if (showStartEndMarkers && segments.isNotEmpty()) {
            mapView.runOnMap {
                val pinStartOptions = MarkerOptions()
                // The start pin sits on the first point of the first segment, and the end pin sits
                // on the last point of the last segment.
                pinStartOptions.position(segments.first().firstPoint.latLong)
                val pinStart = createMarker(true, R.drawable.marker_start)
                pinStartOptions.icon(BitmapDescriptorFactory.fromBitmap(pinStart))
                // Anchoring at the centre makes the bitmap's middle, not its bottom edge, lie on
                // the route point.
                pinStartOptions.anchor(0.5f, 0.5f)
                it.addMarker(pinStartOptions)
                val pinEndOptions = MarkerOptions()
                pinEndOptions.position(segments.last().lastPoint.latLong)
                val pinEnd = createMarker(false, R.drawable.marker_end)
                pinEndOptions.icon(BitmapDescriptorFactory.fromBitmap(pinEnd))
                pinEndOptions.anchor(0.5f, 0.5f)
                it.addMarker(pinEndOptions)
            }
        }
    }

    /**
     * Must run after the view is measured, because the padding is a share of view.height.
     */
    open fun prepareMapBottomPadding(view: View) {
        var currentAnimationOffset = 0f
        val initialMapPadding = view.height * tripPanelAnchorPoint
        mapView.mapPaddingBottom = initialMapPadding.toInt()
        // Offsets above 0.6 are capped, so the panel never pushes the map padding past 60% of the
        // height; an offset of 0.8 on a 1000 px view gives 600 px.
        val subscribe = tripViewModel.panelOffsetSubject
                .map { if (it.toDouble() > 0.6) 0.6f else it }
                // offsets within 0.07 of the last applied one count as unchanged
                .distinctUntilChanged { previous, current ->
                    val diff = currentAnimationOffset - current
                    // Compares against the last applied offset, not the previous emission: after
                    // 0.30 is applied, 0.35 is dropped but 0.38 passes.
                    diff <= 0.07 && diff >= -0.07
                }
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    currentAnimationOffset = it
                    val padding = view.height * currentAnimationOffset
                    mapView.mapPaddingBottom = padding.toInt()
                    // Moves the camera again so the last position stays in the area left visible
                    // by the new padding.
                    mapPositionUpdater.moveToLastUpdate(true)
                }
        compositeDisposable.add(subscribe)
    }

    /**
     * Builds a pin tinted with the selected trip colour. A PorterDuff SRC_IN filter keeps the
     * image's alpha and swaps its colour for the filter colour.
     */
    private fun createMarker(isFirst: Boolean, res: Int): Bitmap {
        val bitmapOriginal = BitmapFactory.decodeResource(context.resources, res)
        // Two separate copies are needed: one is the mutable canvas target, and the other is drawn
        // onto it as the tinted layer.
        val bitmapMutable = bitmapOriginal.copy(Bitmap.Config.ARGB_8888, true)
        val bitmap = bitmapOriginal.copy(Bitmap.Config.ARGB_8888, true)
        val mask = BitmapFactory.decodeResource(context.resources, R.drawable.marker_start_mask)
        val paint = Paint()
        paint.colorFilter = PorterDuffColorFilter(BaseTreespotApplication.settings.databaseSettings.routerSettings.selectedTripColor, PorterDuff.Mode.SRC_IN)
        val canvas = Canvas(bitmapMutable)
        // Only the start pin gets the mask, drawn under the tinted layer at the same origin.
        if (isFirst) canvas.drawBitmap(mask, 0f, 0f, null)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return bitmapMutable
    }

    /**
     * The pager's close callback reopens the menu without animation, so the menu comes back when
     * the pager is dismissed.
     */
    open fun withPoiPager(data: List<@UnsafeVariance P>, params: ViewGroup.LayoutParams? = null): ManageableListPager {
        val dataLoaded = data.isNotEmpty()
        val pager = ManageableListPager.createDefault(context,
                view as ViewGroup,
                params,
                tripViewModel.fullScreenRelay.observable.map { it.isOpen() }) {
            tripMenuCreator.menu?.open(false)
        }
        tripMenuCreator.setClickListener("POI_BUTTON") {
            currentOpenView = pager
            pager.internalOpen()
            tripMenuCreator.menu?.close(true)
        }
        // With no places, the POI button is inactive and no fragment is attached to the pager.
        tripMenuCreator.setActive("POI_BUTTON", dataLoaded)
        if (dataLoaded) pager.setFragment(poiFragment, childFragmentManager)
        return pager
    }

    open fun withPhotoGallery(multimediaList: List<Multimedia>) {
        val photoLoaded = multimediaList.any { it.isPhoto() }
        tripMenuCreator.setClickListener("PHOTO_BUTTON") {
            // The gallery always opens at the first photo.
            onGalleryClick(multimediaList, 0)
        }
        tripMenuCreator.setActive("PHOTO_BUTTON", photoLoaded)
    }

    open fun withHeightProfile(points: List<RoutePoint>, params: ViewGroup.LayoutParams? = null): ManageableHeightProfile {
        val latLngAltList = ArrayList<LatLngAlt>(points.map { LatLngAlt(it.latitude, it.longitude, it.elevation) })
        // A route whose altitudes are all exactly 0.0 counts as having no elevation. The chart
        // still gets the data, but its button is inactive.
        val elevationLoaded = latLngAltList.any { it.altitude != 0.0 }
        val profile = ManageableHeightProfile.createDefault(context,
                view as ViewGroup,
                tripViewModel.fullScreenRelay.observable.map { it.isOpen() },
                {
                    tripMenuCreator.menu?.open(false)
                }, params)
        profile.heightProfile.setChartData(latLngAltList)
        tripMenuCreator.setClickListener("CHART_BUTTON") {
            currentOpenView = profile
            profile.internalOpen()
            tripMenuCreator.menu?.close(true)
        }
        tripMenuCreator.setActive("CHART_BUTTON", elevationLoaded)
        return profile
    }

    override fun setDefaultMapPaddings(mapView: ControlledMapView) {
        super.setDefaultMapPaddings(mapView)
        // The extra top and right padding is set in dp, so it scales with screen density.
        mapView.mapPaddingTop = activity.dip(8)
        mapView.mapPaddingRight = activity.dip(18)
    }

    override fun onViewMeasured(view: View, savedInstanceState: Bundle?) {
        super.onViewMeasured(view, savedInstanceState)
        // Padding setup depends on a measured height; before measuring, view.height would be 0.
        prepareMapBottomPadding(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both subscribers below share this chain, which drops repeated states and delivers on the
        // main thread.
        val fullScreenObservable: Observable<FullScreenState> = tripViewModel.fullScreenRelay
                .observable
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())

        val subscribe = fullScreenObservable.subscribeBy(onNext = { fullScreen ->
            setFullScreen(fullScreen.isOpen())
            fullScreenButton?.setOnClickListener {
                // The click listener is replaced on each new state, so a click always pushes the
                // opposite of the state current at that moment.
                tripViewModel.fullScreenRelay.pushToRelay(fullScreen.reverse())
            }
        }, onError = { throw it })

        val menuSubscribe = fullScreenObservable.subscribeBy(onNext = { state ->
            tripMenuCreator.menu?.let {
                // The menu opens only for OPEN_NORMAL when it is closed; in every other case
                // close(true) is called.
                if (state == FullScreenState.OPEN_NORMAL && !it.isOpen) it.open(true) else it.close(true)
            }
        }, onError = { throw it })

        compositeDisposable.add(subscribe)
        compositeDisposable.add(menuSubscribe)

        val modelSubscribe = tripViewModel.itemEmitter.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Loading and error models are ignored here, and only a successful trip load triggers
            // the place query.
            if (it is ScreenModel.Success) {
                onTripLoaded(it.data)
                loadConnectedItems(it.data.id)
            }
        }
        compositeDisposable.add(modelSubscribe)
        navigationButton?.setOnClickListener {
            // The chosen navigation type comes back through
            // navigationDialogViewModel.navigationRelay, which is subscribed just below.
            navigationDialog.show(childFragmentManager, "TAG")
        }
        compositeDisposable.add(navigationDialogViewModel.navigationRelay.observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { onNavigationTypeChanged(it) },
                        { it.printStackTrace() }))
        // A place tapped in the POI list (or on the map) is zoomed to.
        compositeDisposable.add(tripViewModel.markerClickedEmitter.subscribe(viewModel.itemToZoomRelay::pushToRelay))
    }

    /**
     * Queries the places connected to the trip through the PlacesOnTrip SQL builder and handles
     * only Loaded results.
     */
    private fun loadConnectedItems(tripId: Int) {
        val connection = ConnectedItem.PlacesOnTrip()
        val sqlBuilder = connection.getSqlBuilder(tripId)
        val subscribe = itemViewModel.loadItems(sqlBuilder)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is ListScreenModel.Loaded) {
                        // onObjectsLoad gets every Loaded result, even an empty one. An empty list
                        // skips marker drawing but still signals that map content is ready.
                        onObjectsLoad(it.data, sqlBuilder)
                        if (it.data.isNotEmpty()) showMarkers(it.data)
                        else onMarkersLoaded()
                    }
                }
        compositeDisposable.add(subscribe)
    }

    private fun showMarkers(items: List<P>) {
        // A fresh generator is built on each call, but it takes effect only when poiCreator is
        // created here; an existing creator keeps its first generator.
        val iconGenerator = TreespotIconGenerator<P>(context) as TreespotIconGenerator<P>
        val iconStyleBuilder = IconStyle.Builder(context)
        iconGenerator.setIconStyle(configureIconStyle(iconStyleBuilder).build())
        // Clears the existing cluster renderer before the new items are set, so markers from an
        // earlier load are removed.
        poiCreator?.runOnClusterManager { clusterManager -> clusterManager.mRenderer?.clear() }
        // A marker click first publishes the item to tripViewModel, which the zoom subscription
        // relays, and then returns onMarkerClick's result. Cluster clicks are reported as
        // consumed.
        if (poiCreator == null) poiCreator = PoiCreator(
                mapView,
                context,
                infoWindowAdapter,
                4,
                onMarkerClickListener = {
                    tripViewModel.publishClickedMarkerItem(it)
                    onMarkerClick(it)
                },
                onInfoWindowClickListener = { item, marker -> onInfoWindowClick(marker, item) },
                onClusterClickListener = {
                    true
                },
                iconGenerator = iconGenerator)
        poiCreator?.setItems(items)
        onMarkersLoaded()
    }

    fun setFullScreen(fullScreen: Boolean) {
        // Full screen shows the icon for returning to partial view, and the other way round.
        if (fullScreen && partialScreenDrawableId != 0) {
            fullScreenButton?.setImageResource(partialScreenDrawableId)
        } else if (!fullScreen && fullScreenDrawableId != 0) {
            fullScreenButton?.setImageResource(fullScreenDrawableId)
        }
    }

    open fun onObjectsLoad(objects: List<@UnsafeVariance P>, sqlBuilder: ItemSqlBuilder) {

    }

    open fun onMarkersLoaded() {
        onMapContentReady()
    }

    open fun onTripLoaded(trip: Trip) {

    }

    /**
     * Back is handled in this order: first an open pager or profile is closed, then navigation is
     * stopped; only when neither applies does it return false.
     */
    override fun onBackPressed(): Boolean {
        return when {
            currentOpenView?.isOpen() == true -> {
                currentOpenView?.publicClose()
                true
            }
            tripDetailNavigator.isNavigating() -> {
                tripDetailNavigator.stopNavigation()
                true
            }
            else -> false
        }
    }

    /**
     * Hook for subclasses to restyle place icons before showMarkers builds the style; by default
     * the builder is returned unchanged.
     */
    open fun configureIconStyle(iconStyle: IconStyle.Builder): IconStyle.Builder = iconStyle

}
