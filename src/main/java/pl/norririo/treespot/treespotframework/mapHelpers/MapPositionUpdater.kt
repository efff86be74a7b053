/*
 * Moves a ControlledMapView camera to an item, a list of points of interest, route segments, a
 * pair of navigation points or a plain position. Subclasses build each SafeCameraUpdate through
 * the abstract create methods. Every public move method asks for an update, stores it in
 * lastCameraUpdate when it is non-null, and hands it to move, which applies it on the map.
 * moveToLastUpdate can then replay the most recent update. The firstUpdateInvoke flag makes the
 * first update that reaches the map jump without animation, whatever the caller asked for.
 */
package pl.norririo.treespot.treespotframework.mapHelpers

import android.arch.lifecycle.LifecycleOwner

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.treespot.core.extensions.releaseOnDestroy
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

abstract class MapPositionUpdater<P : AbstractSimpleItem>(
    private val strategy: MapUpdateStrategy,
    private val mapView: ControlledMapView
) {
    /**
     * Taken from the application object when the updater is built and left for subclasses to use.
     */
    protected val creator: CameraUpdateCreator = BaseTreespotApplication.cameraUpdateCreator
    /**
     * Starts as the application default; moveToLastUpdate compares against that default with
     * equals to tell whether any move has been recorded.
     */
    var lastCameraUpdate: SafeCameraUpdate = BaseTreespotApplication.defaultCameraUpdate
    private var firstUpdateInvoke = true

    /**
     * The strategy defaults to the constructor's one, and the Boolean in the returned pair decides
     * animation.
     */
    fun moveToPois(items: List<P>, strategy: MapUpdateStrategy = this.strategy) {
        println("pois strategy ${this.strategy.name}")
        createPoisUpdate(items, strategy).also { (update, animate) ->
            if (update != null) {

                lastCameraUpdate = update
                move(lastCameraUpdate, animate)
            }
        }
    }

    fun moveToSegments(
        segments: List<RouteSegment>,
        strategy: MapUpdateStrategy = this.strategy
    ) {
        println("MOVING TO SEGMENTS WITH STRATEGY ${strategy.name}")
        // A null update leaves both lastCameraUpdate and the camera unchanged.
        createSegmentsUpdate(segments, strategy).let { (update, animate) ->

            if (update != null) {
                lastCameraUpdate = update
                move(lastCameraUpdate, animate)
            }
        }
    }

    fun moveToNavigationPoints(
        points: Pair<LatLng, LatLng>,
        strategy: MapUpdateStrategy = this.strategy
    ) {
        createNavigationPointsZoomUpdate(points, strategy).let { (update, animate) ->
            if (update != null) {
                lastCameraUpdate = update
                move(lastCameraUpdate, animate)
            }
        }
    }


    /**
     * When createItemZoomUpdate returns null, nothing is stored or moved.
     */
    fun moveToItem(item: P, animate: Boolean) {
        createItemZoomUpdate(item)?.let {
            lastCameraUpdate = it
            move(lastCameraUpdate, animate)
        }
    }

    /**
     * forcedZoom is passed through as is, with -1f as the default; createPositionZoomUpdate never
     * returns null, so this always moves.
     */
    fun moveToPosition(latLng: LatLng, animate: Boolean, forcedZoom: Float = -1f) {
        createPositionZoomUpdate(latLng, forcedZoom).also {
            lastCameraUpdate = it
            move(lastCameraUpdate, animate)
        }
    }

    fun moveToLastUpdate(animate: Boolean) {
        // Skips the replay while lastCameraUpdate still equals the default, so the camera is not
        // sent to the default view.
        if (lastCameraUpdate != BaseTreespotApplication.defaultCameraUpdate) {
            move(lastCameraUpdate, animate)
        }
    }

    /**
     * Each emitted item is zoomed to with animation on the main thread; the subscription is handed
     * to releaseOnDestroy with the lifecycle owner.
     */
    fun attachItemToZoomEmitter(emitter: Observable<P>, lifecycleOwner: LifecycleOwner) {
        emitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { poi ->
                moveToItem(poi, true)

            }.apply { releaseOnDestroy(lifecycleOwner) }
    }


    private fun move(cameraUpdate: SafeCameraUpdate, animate: Boolean) {
        mapView.runOnMap { map ->
            map.safeUpdate(cameraUpdate, animate && !firstUpdateInvoke)
            // Cleared inside the map callback, so it flips only once an update has actually been
            // applied.
            firstUpdateInvoke = false
        }
    }


    protected abstract fun createPositionZoomUpdate(
        position: LatLng,
        forcedZoom: Float
    ): SafeCameraUpdate

    /**
     * Returning null means the item gives no camera move.
     */
    protected abstract fun createItemZoomUpdate(item: P): SafeCameraUpdate?

    protected abstract fun createPoisUpdate(
        items: List<P>,
        strategy: MapUpdateStrategy
    ): Pair<SafeCameraUpdate?, Boolean>

    /**
     * In the returned pair, a null first value skips the move, and the second value is the animate
     * flag passed to move.
     */
    protected abstract fun createNavigationPointsZoomUpdate(
        points: Pair<LatLng, LatLng>,
        strategy: MapUpdateStrategy
    ): Pair<SafeCameraUpdate?, Boolean>

    protected abstract fun createSegmentsUpdate(
        segments: List<RouteSegment>,
        strategy: MapUpdateStrategy
    ): Pair<SafeCameraUpdate?, Boolean>


}
