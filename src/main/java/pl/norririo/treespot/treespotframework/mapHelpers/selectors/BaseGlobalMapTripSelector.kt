/*
 * Trip selector for a global map screen that fills the fragment's trip panel as a selected trip
 * and its route segments arrive. When segments load, it binds a height profile whose point taps
 * move a single height marker and pan the camera there. For a non-empty route it also requests the
 * last user location and binds distances to the route's start and end. The height marker is shared
 * state, created lazily and removed whenever segments reload or the trip is unselected, and
 * location subscriptions go into the supplied CompositeDisposable so its owner controls disposal.
 */
package pl.norririo.treespot.treespotframework.mapHelpers.selectors

import android.arch.lifecycle.LifecycleOwner

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import library.admistad.pl.map_library.CameraUpdate.zoom
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.HeightProfile.HeightProfile
import library.admistad.pl.map_library.HeightProfile.LatLngAlt

import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.core.extensions.isPortrait
import pl.norririo.treespot.core.extensions.subcribeOrThrow
import pl.norririo.treespot.core.utils.calculateDistance
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.style.RouterStylist
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.treespot.treespotframework.entities.SimpleTrip
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.mapHelpers.MapPositionUpdater

open class BaseGlobalMapTripSelector<T: AbstractSimpleItem, P: AbstractSimpleItem>(open val globalMapFragment: AbstractGlobalMapFragment<T, P>,
                                                                                   val compositeDisposable: CompositeDisposable,
                                                                                   viewModel: AbstractMapViewModel<T, P>,
                                                                                   lifecycleOwner: LifecycleOwner,
                                                                                   mapView: ControlledMapView,
                                                                                   routerStylist: RouterStylist) : TripSelector<T, P>(viewModel, lifecycleOwner, mapView, routerStylist) {

    /**
     * The one marker for the selected height-profile point; null when no point is shown.
     */
    protected var heightMarker: Marker? = null

    override fun onSelectedTripLoaded(trip: T) {
        super.onSelectedTripLoaded(trip)
        globalMapFragment.apply {
            // Only SimpleTrip instances are bound to the panel; other item types get just the base
            // handling.
            when (trip) {
                is SimpleTrip -> {
                    tripPanel?.bindTrip(trip)
                }
            }
        }
    }

    override fun onSelectedTripSegmentsLoaded(segments: List<RouteSegment>) {
        super.onSelectedTripSegmentsLoaded(segments)
        globalMapFragment.apply {
            // Drops the marker left from the previous trip before the new profile is bound.
            clearHeightMarker()

            tripPanel?.bindSegments(segments, object : HeightProfile.OnPointSelectedListener {
                override fun onPointSelected(routePoint: LatLngAlt) {
                    mapView.runOnMap {
                        // Moves the existing marker instead of adding one per tap, so repeated
                        // taps never stack markers.
                        if (heightMarker != null) {
                            heightMarker?.position = routePoint.latLng
                        } else {
                            heightMarker = it.addMarker(customizeHeightMarker(MarkerOptions()
                                    .position(routePoint.latLng)))
                        }
                        moveToSelectedPoint(routePoint, it, mapPositionUpdater)
                    }
                }
            })
            println("""SEGMENTS! $segments""")
            // first() and last() throw on an empty list, so start and end binding is skipped when
            // there are no segments.
            if (!segments.isEmpty()) {
                val startPoint = segments.first().firstPoint.latLong
                val endPoint = segments.last().lastPoint.latLong
                // Observed on the main thread because the callback updates panel views; location
                // states other than Success leave the distances unbound.
                compositeDisposable.add(getLastUserLocation()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subcribeOrThrow {
                            println("""Start dinstace $startPoint""")
                            if (it is LocationState.Success) {
                                val distanceToStart = calculateDistance(startPoint.latitude, startPoint.longitude,
                                        it.location.latitude, it.location.longitude)
                                println("""distance to start $distanceToStart""")
                                // toLong truncates toward zero, so a distance of 1234.9 binds as
                                // 1234.
                                tripPanel?.bindStartPointDistance(distanceToStart.toLong())
                                tripPanel?.bindStartPointPosition(startPoint)
                                val distToEnd = calculateDistance(endPoint.latitude, endPoint.longitude,
                                        it.location.latitude, it.location.longitude)
                                tripPanel?.bindEndPointDistance(distToEnd.toLong())
                                tripPanel?.bindEndPointPosition(endPoint)
                            }
                        })
            }
            mapPositionUpdater.moveToSegments(segments, MapUpdateStrategy.SEGMENTS_ANIMATED)
            // The panel opens automatically only in portrait orientation.
            if (context.isPortrait()) {
                tripPanel?.publicOpen()
            }
        }
    }

    open fun moveToSelectedPoint(routePoint: LatLngAlt, map: GoogleMap, mapPositionUpdater: MapPositionUpdater<P>) {
        // Passes the map's current zoom, so the camera pans to the point without changing zoom.
        mapPositionUpdater.moveToPosition(routePoint.latLng, true, map.zoom)
    }

    override fun unselectLastTrip(): Boolean {
        // Removes the marker before the base unselect so it does not outlive the trip.
        clearHeightMarker()
        return super.unselectLastTrip()
    }

    fun clearHeightMarker() {
        heightMarker?.remove()
        heightMarker = null
    }

    /**
     * Hook for subclasses to style the height marker; the default returns the options unchanged.
     */
    open fun customizeHeightMarker(options: MarkerOptions): MarkerOptions {
        return options
    }
}
