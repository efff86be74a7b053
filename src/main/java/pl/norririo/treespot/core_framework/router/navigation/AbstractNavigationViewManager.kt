/*
 * Keeps the start and end points chosen for a route, a navigation state and a navigation panel
 * inflated into mainView. setPicking puts the state into a point-setting mode, and each
 * setStartingPoint or setEndingPoint call stores a position and marker and sets the state back to
 * NORMAL. startNavigation hands both positions and the segments to the router's navigation and
 * switches to NAVIGATING when a route comes back. startObservingLocation then passes each
 * successful location fix to updatePosition and shows the result through updateNavigation, which
 * also queues sound resources and plays them one at a time. stopNavigation disposes the
 * subscription, releases the player, hides the panel and returns to NORMAL.
 */
package pl.norririo.treespot.core_framework.router.navigation

import android.content.Context
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import java.util.LinkedList
import java.util.Queue

import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.core.extensions.isDevelop
import pl.norririo.treespot.core_framework.R
import pl.norririo.treespot.core_framework.extensions.toDistanceStringFormat
import pl.norririo.treespot.core_framework.model.MapItem
import pl.norririo.treespot.core_framework.router.BasicRouter
import pl.norririo.treespot.core_framework.router.RouteSegment

abstract class AbstractNavigationViewManager(val context: Context, mainView: ViewGroup, navigationLayout: Int) {

    enum class State {
        NORMAL, SETTING_STARTING_POINT, SETTING_ENDING_POINT, MISSING_BOTH, MISSING_STARTING_POINT, MISSING_ENDING_POINT, READY, NAVIGATING
    }

    enum class PointType {
        ITEM, USER_LOCATION, ON_MAP
    }

    enum class LocationType {
        STARTING, ENDING
    }

    /**
     * Set only by the item overload of setStartingPoint; reading it before that throws.
     */
    private lateinit var startingItem: MapItem
    var startingMarker: Marker? = null
    var startingPosition: LatLng? = null
    private lateinit var endingItem: MapItem
    var endingMarker: Marker? = null
    var endingPosition: LatLng? = null
    var state = State.NORMAL
    var disposable: Disposable? = null
    var mediaPlayer: MediaPlayer? = null
    /**
     * Raw sound resource ids waiting to be played, filled and drained in updateNavigation.
     */
    val queue: Queue<Int> = LinkedList()

    private val navigationView: View
    private val navigationInfo: TextView
    private val navigationDistance: TextView
    /**
     * Nullable because the inflated layout may have no navigation_speed view, so every use of it
     * is null-safe.
     */
    private val navigationSpeed: TextView?

    init {
        // With attachToRoot set to true the call returns mainView, so the lookups below search all
        // of mainView.
        val view = LayoutInflater.from(context).inflate(navigationLayout, mainView, true)
        navigationView = view.findViewById(R.id.navigation_view)
        navigationInfo = view.findViewById(R.id.navigation_info)
        navigationDistance = view.findViewById(R.id.navigation_distance)
        navigationSpeed = view.findViewById<TextView>(R.id.navigation_speed)
    }

    fun setStartingPoint(item: MapItem, marker: Marker): String {
        // Removes the old marker before storing the new one, so the map shows only the latest
        // start marker.
        startingMarker?.remove()
        startingItem = item
        startingPosition = LatLng(item.itemLatitude, item.itemLongitude)
        startingMarker = marker
        state = State.NORMAL
        return item.itemName
    }

    fun setStartingPoint(pointType: PointType, position: LatLng, marker: Marker): String {
        startingMarker?.remove()
        startingPosition = LatLng(position.latitude, position.longitude)
        startingMarker = marker
        state = State.NORMAL
        // For PointType.ITEM this returns an empty string.
        return getPointString(pointType)
    }

    fun setEndingPoint(item: MapItem, marker: Marker): String {
        endingMarker?.remove()
        endingItem = item
        endingPosition = LatLng(item.itemLatitude, item.itemLongitude)
        endingMarker = marker
        state = State.NORMAL
        return item.itemName
    }

    fun setEndingPoint(pointType: PointType, position: LatLng, marker: Marker): String {
        endingMarker?.remove()
        endingPosition = LatLng(position.latitude, position.longitude)
        endingMarker = marker
        state = State.NORMAL
        return getPointString(pointType)
    }

    /**
     * Any later set*Point call puts the state back to NORMAL.
     */
    fun setPicking(locationType: LocationType) {
        state =
                when (locationType) {
                    LocationType.STARTING -> State.SETTING_STARTING_POINT
                    LocationType.ENDING -> State.SETTING_ENDING_POINT
                }
    }

    private fun getPointString(pointType: PointType): String {
        return when (pointType) {
            PointType.USER_LOCATION -> context.getString(R.string.my_location)
            PointType.ON_MAP -> context.getString(R.string.point_on_map)
            PointType.ITEM -> ""
        }
    }

    /**
     * Checks only that both positions are set and ignores the state.
     */
    fun isReady(): Boolean {
        return startingPosition != null && endingPosition != null
    }

    fun isNavigating(): Boolean {
        return state == State.NAVIGATING
    }

    open fun setDistanceText(currentDistance: Double, totalDistance: Double): String {
        return context.getString(R.string.navigation_distance, currentDistance.toDistanceStringFormat(), totalDistance.toDistanceStringFormat())
    }

    open fun setSpeedText(currentSpeed: Double): String {
        // toInt drops the fraction, so 12.9 is shown as "12 km/h".
        return "${currentSpeed.toInt()} km/h"
    }

    fun startNavigation(router: BasicRouter, segments: List<RouteSegment>): Pair<State, Route?> {
        // This check runs only in develop builds; in other builds a missing point makes the `!!`
        // below throw a NullPointerException.
        if (context.isDevelop() && (startingPosition == null || endingPosition == null)) {
            println("JONAS, ERROR")
            throw RuntimeException("set starting and ending point!")
        }
        println("SEGMENTS")
        segments.forEach {
            println("Segment startingPoints ${it.currentPoints.size}")
        }
        val route = router.navigation.startNavigation(startingPosition!!,
                endingPosition!!, RouteFinder(segments))
        // If the router returns no route, the state stays as it was and the pair carries null.
        if (route != null) {
            state = State.NAVIGATING
            println("JONAS, ROUTE NAVIGATING $state")
        }
        return Pair(state, route)
    }

    fun startObservingLocation(navigationRouter: BasicRouter, location: Observable<LocationState>) {
        // Updates are delivered on the main thread because updateNavigation changes views, and
        // location states other than Success are skipped.
        disposable = location.observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { state ->
                            if (state is LocationState.Success) {
                                // The lambda's state is the location state, which shadows the
                                // manager's state field.
                                val update = navigationRouter.navigation.updatePosition(LatLng(state.location.latitude, state.location.longitude))
                                updateNavigation(update)
                            }
                        },
                        onError = {
                            throw it
                        }
                )
    }

    fun stopNavigation() {
        // Disposing first stops further updates, so no update can create a new player after the
        // release below.
        disposable?.dispose()
        mediaPlayer?.release()
        mediaPlayer = null
        navigationView.visibility = View.INVISIBLE
        state = State.NORMAL
    }

    fun resetMarkers() {
        endingMarker?.remove()
        startingMarker?.remove()
    }

    private fun updateNavigation(message: NavigationMessage) {
        println("JONAS, UPDATING")
        navigationView.visibility = View.VISIBLE
        navigationInfo.text = message.statusText.capitalize()
        // When the user is off the route, the distance and speed views are hidden and cleared.
        if (message.state != NavigationState.OUT_OF_ROUTE) {
            navigationDistance.visibility = View.VISIBLE
            navigationDistance.text = setDistanceText(message.currentDistance, message.totalDistance)
            navigationSpeed?.visibility = View.VISIBLE
            navigationSpeed?.text = setSpeedText(message.currentSpeed)
        } else {
            navigationDistance.visibility = View.GONE
            navigationDistance.text = ""
            navigationSpeed?.visibility = View.GONE
            navigationSpeed?.text = ""
        }
        // The resource ids of every sound in the message are appended in order.
        message.sounds.getSounds().forEach {
            queue.addAll(it.resourcesList)
        }
        if (!queue.isEmpty()) {
            // While a clip is playing, new ids wait in the queue, and each update starts at most
            // one id, so three queued ids need three later updates.
            if (mediaPlayer?.isPlaying == true) return
            val id = queue.remove()
            // The finished player is released before a new one is created for the next id.
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer.create(context, id)
            mediaPlayer?.start()
        }
    }
}
