/*
 * Base map fragment that moves the camera for a view model's zoom requests and for loaded trip
 * segments, and builds a trip selector. The selector is styled from the router settings. The
 * position updater and the trip selector are lazy, so each is built once, on first use, and keeps
 * what it captured then. The zoom stream is attached in onViewMeasured, after the base class has
 * run its own step.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.map

import android.os.Bundle
import android.view.View

import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory

import pl.norririo.treespot.core.base.OnBackPressedListener
import pl.norririo.treespot.core_framework.baseFragment.AbstractMapFragment
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.style.RouterStylist
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.mapHelpers.BaseMapPositionUpdater
import pl.norririo.treespot.treespotframework.mapHelpers.MapPositionUpdater
import pl.norririo.treespot.treespotframework.mapHelpers.selectors.BaseDetailMapTripSelector
import pl.norririo.treespot.treespotframework.mapHelpers.selectors.TripSelector

abstract class AbstractRouterMapFragment<T : AbstractSimpleItem, P : AbstractSimpleItem> :
    AbstractMapFragment(),
    OnBackPressedListener {

    /**
     * Built on first use, with the fragment's context at that moment.
     */
    override val tileFactory: DefaultTileFactory by lazy { DefaultTreespotTileFactory(context) }

    /**
     * Read only when mapPositionUpdater is first built, so a change after that does not reach the
     * updater.
     */
    open var mapUpdateStrategy = MapUpdateStrategy.SEGMENTS

    abstract val viewModel: AbstractMapViewModel<T, P>

    /**
     * Lazy, so the first access must come once mapView exists.
     */
    open val mapPositionUpdater: MapPositionUpdater<P> by lazy {
        BaseMapPositionUpdater(mapUpdateStrategy, mapView)
    }

    /**
     * Overridable hook, called once through the tripSelector delegate. Color and width are read
     * from the router settings at that moment.
     */
    open fun createTripSegmentPainter(): TripSelector<T, P> {

        val routerSettings = BaseTreespotApplication.settings.databaseSettings.routerSettings

        return BaseDetailMapTripSelector(
            mapFragment = this,
            viewModel = viewModel,
            lifecycleOwner = this,
            mapView = mapView,
            routerStylist = RouterStylist.OneColorStyling(routerSettings.selectedTripColor, routerSettings.selectedTripWidth)
        )
    }

    /**
     * The super call runs first so the map is ready before the zoom stream is attached. The
     * fragment is passed as the lifecycle owner.
     */
    override fun onViewMeasured(view: View, savedInstanceState: Bundle?) {
        super.onViewMeasured(view, savedInstanceState)

        mapPositionUpdater.attachItemToZoomEmitter(viewModel.itemToZoomRelay.observable, this)
    }

    /**
     * Hook that fits the camera to the given segments through the position updater.
     */
    open fun onSelectedTripSegmentsLoaded(segments: List<RouteSegment>) {

        mapPositionUpdater.moveToSegments(segments)
    }

    open val defaultOneItemZoom = 12f
    open val pickedItemZoom = 16f

    /**
     * Built on first access only, so a subclass's createTripSegmentPainter override is used as it
     * stands at that time.
     */
    val tripSelector: TripSelector<T, P> by lazy { createTripSegmentPainter() }

}
