/*
 * Wraps a Google map view so that map work can be queued before the map exists and event handling
 * can be shared among several weighted actions. Calls made through runOnMap, and the padding
 * setters, either wait in a list or are posted to the view once getMapAsync has stored the map.
 * When the map arrives, one listener per event type is installed and dispatches to its action
 * list. Default actions hide the shown cloud on a map click and report tilt or bearing changes as
 * the camera moves. A transparent full-size container is added over the map to hold cloud views.
 */
package library.admistad.pl.map_library.ControlledMapView

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline

import java.util.UUID

import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.Cloud.BaseCloudView

/**
 * The hosting context must be a LifecycleOwner, because the lifecycle controller casts it on first
 * use.
 */
class ControlledMapView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : MapView(context, attributeSet, defStyleAttr) {

    internal var googleMap: GoogleMap? = null
    internal var lastCloud: AbsCloudView.Cloud<*>? = null
    internal var lastPosition: LatLng? = null
    /**
     * Last seen bearing and tilt, both starting at 0, so a camera that stays at tilt 0 and bearing
     * 0 never reports a change.
     */
    private var mapBearing = 0f
    private var mapTilt = 0f

    private var topPadding = 0
    private var leftPadding = 0
    private var rightPadding = 0
    private var bottomPadding = 0


    val cloudContainer = FrameLayout(context)

    private val lifeCycleController: LifeCycleController by lazy {
        LifeCycleController(context as LifecycleOwner)
    }

    /**
     * Holds work queued while no map is stored; it is drained once, inside the post made when the
     * map first becomes ready.
     */
    internal val runnables = arrayListOf<(GoogleMap.() -> Unit)>()

    /**
     * Keyed by tag, so adding an action under an existing tag replaces it and keeps its place.
     * Click actions are the only ones that can be removed.
     */
    internal val onMapClickActions = linkedMapOf<String, Pair<GoogleMap.(LatLng) -> Boolean, Int>>()
    internal val onMapLongClickActions = arrayListOf<Pair<GoogleMap.(LatLng) -> Boolean, Int>>()

    private val onMapOrientationChangedActions = arrayListOf<Pair<(map: GoogleMap, orientation: Float, tilt: Float) -> Boolean, Int>>()
    internal val onMapCameraMoveActions = arrayListOf<Pair<GoogleMap.() -> Boolean, Int>>()
    internal val onMapCameraIdleActions = arrayListOf<Pair<GoogleMap.() -> Boolean, Int>>()
    internal val onPolylineClickActions = arrayListOf<Pair<(Polyline) -> Boolean, Int>>()
    internal val onPolygonClickActions = arrayListOf<Pair<(Polygon) -> Boolean, Int>>()


    var polylineClickListener: OnPolylineClickListener? = null
    var polygonsClickListener: OnPolygonsClickListener? = null

    /**
     * The setter takes effect only when the posted or queued work runs, so reading the property
     * right after a set returns the old value.
     */
    var mapPaddingTop: Int
        get() = topPadding
        set(value) =
                runOnMap {
                    topPadding = value
                    // All four paddings are sent on every change, so the stored fields must always
                    // hold the current values of the other sides.
                    it.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
                }

    var mapPaddingBottom: Int
        get() = bottomPadding
        set(value) =
                runOnMap {
                    bottomPadding = value
                    it.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
                }

    var mapPaddingLeft: Int
        get() = leftPadding
        set(value) =
                runOnMap {
                    leftPadding = value
                    it.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
                }

    var mapPaddingRight: Int
        get() = rightPadding
        set(value) =
                runOnMap {
                    rightPadding = value
                    it.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
                }


    fun runOnMap(onMapRunnable: (GoogleMap) -> Unit) {
        val activeMap = googleMap
        // Even with a map present the work is posted, so it never runs synchronously inside this
        // call.
        if (activeMap != null) post { onMapRunnable(activeMap) } else runnables.add(onMapRunnable)
    }

    /**
     * Weights rank actions: lower weights are tried first. A random tag is unique, so the action
     * can only be removed if the caller keeps the tag.
     */
    fun addOnMapClickAction(weight: Int = 100, tag: String = UUID.randomUUID().toString(), onMapClickAction: (googleMap: GoogleMap, latLng: LatLng) -> Boolean) {
        onMapClickActions[tag] = onMapClickAction to weight
    }

    fun removeOnMapClickAction(tag: String) {
        onMapClickActions.remove(tag)
    }

    fun addOnMapLongClickAction(onMapLongClickAction: GoogleMap.(latLng: LatLng) -> Boolean, weight: Int = 100) {
        onMapLongClickActions.add(onMapLongClickAction to weight)
    }

    fun addOnMapCameraMoveAction(onMapCameraMoveAction: GoogleMap.() -> Boolean, weight: Int = 100) {
        onMapCameraMoveActions.add(onMapCameraMoveAction to weight)
    }

    fun addOnMapCameraIdleAction(onMapCameraIdleAction: GoogleMap.() -> Boolean, weight: Int = 100) {
        onMapCameraIdleActions.add(onMapCameraIdleAction to weight)
    }

    fun addOnPolylineClickAction(onPolylineClickAction: (polyline: Polyline) -> Boolean, weight: Int = 100) {
        onPolylineClickActions.add(onPolylineClickAction to weight)
    }

    fun addOnPolygoneClickAction(onPolygoneClickAction: (polygon: Polygon) -> Boolean, weight: Int = 100) {
        onPolygonClickActions.add(onPolygoneClickAction to weight)
    }

    fun addOnMapOrientationChangeAction(onMapOrientationChangeAction: (GoogleMap, Float, Float) -> Boolean, weight: Int = 100) {
        onMapOrientationChangedActions.add(onMapOrientationChangeAction to weight)
    }

    fun showCloud(latLng: LatLng, cloud: BaseCloudView<*>) {
        removeLastCloud()
        lastPosition = latLng
        // With no stored map the projection is skipped and the cloud is placed at screen point
        // 0,0.
        val point = googleMap?.projection?.toScreenLocation(lastPosition)
        lastCloud = cloud.showView(point?.x ?: 0, point?.y ?: 0)
    }

    override fun getMapAsync(callback: OnMapReadyCallback?) {
        // Once a map is held, later calls get it at once and do not register again.
        val heldMap = googleMap
        if (heldMap != null) {
            callback?.onMapReady(heldMap)
            return
        }
        super.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(map: GoogleMap) {
                // The caller's callback runs before googleMap is set, so runOnMap calls made
                // inside it are queued and only run in the post below.
                callback?.onMapReady(map)
                // A second request made before the map was ready only hands the map on.
                if (googleMap != null) return
                googleMap = map
                val mapClickAction: GoogleMap.(LatLng) -> Boolean = {
                    removeLastCloud()
                    false
                }
                val cameraMoveAction: GoogleMap.() -> Boolean = {
                    checkCameraTiltAndBearing(cameraPosition.tilt, cameraPosition.bearing, this)
                    false
                }
                val cameraIdleAction: GoogleMap.() -> Boolean = {
                    checkCameraTiltAndBearing(cameraPosition.tilt, cameraPosition.bearing, this)
                    false
                }
                // Weight 1000 puts this action first after sorting, so it is called last. A user
                // action returning true stops dispatch, and the cloud then stays open. Removing
                // this tag drops the behaviour entirely.
                onMapClickActions[DEFAULT_MAP_CLICK_TAG] = mapClickAction to 1000
                // Placed at index 0 with weight 100. The sort is stable, so any later action also
                // weighted 100 is called before it and can stop the orientation check by returning
                // true.
                onMapCameraMoveActions.add(0, cameraMoveAction to 100)
                onMapCameraIdleActions.add(0, cameraIdleAction to 100)
                post {

                    // The queue is drained and then cleared, so each queued call runs once with
                    // the ready map.
                    runnables.forEach { it(map) }
                    runnables.clear()


                    map.setOnCameraMoveListener {

                        // Actions are sorted by descending weight and called from the lightest one until one consumes the event
                        if (onMapCameraMoveActions.size > 1)
                            onMapCameraMoveActions.sortByDescending { it.second }

                        // Stopping at index 0 ends the loop after the heaviest action. For
                        // example, weights 50, 100 and 1000 are called in that order until one
                        // returns true.
                        for (x in onMapCameraMoveActions.size - 1 downTo 0) {
                            if (onMapCameraMoveActions[x].first(map) || x == 0) break
                        }
                    }

                    map.setOnMapClickListener { latLng ->
                        val sortedList = onMapClickActions.values.toMutableList()
                        if (sortedList.size > 1)
                            sortedList.sortByDescending { it.second }
                        for (x in onMapClickActions.size - 1 downTo 0) {
                            if (sortedList[x].first(map, latLng) || x == 0) break
                        }
                    }
                    map.setOnCameraIdleListener {
                        if (onMapCameraIdleActions.size > 1)
                            onMapCameraIdleActions.sortByDescending { it.second }
                        for (x in onMapCameraIdleActions.size - 1 downTo 0) {
                            if (onMapCameraIdleActions[x].first(map) || x == 0) break
                        }
                    }

                    map.setOnMapLongClickListener { latLng ->
                        if (onMapLongClickActions.size > 1)
                            onMapLongClickActions.sortByDescending { it.second }
                        for (x in onMapLongClickActions.size - 1 downTo 0) {
                            if (onMapLongClickActions[x].first(map, latLng) || x == 0) break
                        }
                    }
                    map.setOnPolylineClickListener { polyline ->
                        if (onPolylineClickActions.size > 1)
                            onPolylineClickActions.sortByDescending { it.second }
                        for (x in onPolylineClickActions.size - 1 downTo 0) {
                            if (onPolylineClickActions[x].first(polyline) || x == 0) break
                        }
                    }
                    map.setOnPolygonClickListener { polygon ->
                        if (onPolygonClickActions.size > 1)
                            onPolygonClickActions.sortByDescending { it.second }
                        for (x in onPolygonClickActions.size - 1 downTo 0) {
                            if (onPolygonClickActions[x].first(polygon) || x == 0) break
                        }
                    }
                }

                // The container matches the parent and is added after the map's own children, so
                // cloud views draw above the map.
                cloudContainer.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                cloudContainer.setBackgroundColor(Color.TRANSPARENT)
                addView(cloudContainer)
            }
        })
        // Runs on every call that has to wait for the map, including repeated calls made before
        // the map is ready.
        lifeCycleController.register(this)
    }

    /**
     * Only when tilt or bearing differs from the stored value are the orientation actions called.
     * The new values are stored first, and each action receives bearing before tilt.
     */
    internal fun checkCameraTiltAndBearing(tilt: Float, bearing: Float, googleMap: GoogleMap) {
        if (tilt != mapTilt || bearing != mapBearing) {
            mapTilt = tilt
            mapBearing = bearing
            if (onMapOrientationChangedActions.size > 1) {
                onMapOrientationChangedActions.sortByDescending { it.second }
            }
            for (x in onMapOrientationChangedActions.size - 1 downTo 0) {
                if (onMapOrientationChangedActions[x].first(googleMap, mapBearing, mapTilt) || x == 0) break
            }
        }
    }


    /**
     * Clears both the cloud and its position, so isCloudVisible turns false even when no cloud was
     * shown.
     */
    fun removeLastCloud() {
        lastCloud?.remove()
        lastCloud = null
        lastPosition = null
    }

    fun zoomCamera(amount: Int = 1) {
        // Relative zoom, so an amount of -1 zooms out one level.
        runOnMap { it.animateCamera(CameraUpdateFactory.zoomBy(amount.toFloat())) }
    }

    fun zoomCamera(amount: Int = 1, position: LatLng) {
        // The target zoom is the current zoom plus amount, so zoom 12 with amount 2 animates to 14
        // centred on position. Keeping the default amount needs position passed by name.
        runOnMap { it.animateCamera(CameraUpdateFactory.newLatLngZoom(position, it.cameraPosition.zoom + amount)) }
    }

    fun isCloudVisible() = lastCloud != null

    companion object {
        const val DEFAULT_MAP_CLICK_TAG = "MAP_CLICK"
    }
}
