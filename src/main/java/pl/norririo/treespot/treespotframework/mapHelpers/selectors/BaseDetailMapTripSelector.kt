/*
 * Trip selector for a detail map screen: after the base TripSelector handles newly loaded route
 * segments, it works on the wrapped router map fragment inside runOnMap and animates the camera to
 * frame those segments.
 */
package pl.norririo.treespot.treespotframework.mapHelpers.selectors

import android.arch.lifecycle.LifecycleOwner

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.style.RouterStylist
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.AbstractRouterMapFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

open class BaseDetailMapTripSelector<T: AbstractSimpleItem, P: AbstractSimpleItem> (open val mapFragment: AbstractRouterMapFragment<T, P>,
                                                                                    viewModel: AbstractMapViewModel<T, P>,
                                                                                    lifecycleOwner: LifecycleOwner,
                                                                                    mapView: ControlledMapView,
                                                                                    routerStylist: RouterStylist)
    : TripSelector<T, P>(viewModel, lifecycleOwner, mapView, routerStylist) {


    override fun onSelectedTripSegmentsLoaded(segments : List<RouteSegment>){
        super.onSelectedTripSegmentsLoaded(segments)
        // Inside apply, unqualified names such as mapView, onSelectedTripSegmentsLoaded and
        // mapPositionUpdater resolve against mapFragment's members before this selector's own.
        mapFragment.apply {
            mapView.runOnMap {
                onSelectedTripSegmentsLoaded(segments)
                // The camera move follows the segment hand-off in the same runOnMap block, so both
                // act on the same map instance.
                mapPositionUpdater.moveToSegments(segments, MapUpdateStrategy.SEGMENTS_ANIMATED)
            }
        }
    }
}
