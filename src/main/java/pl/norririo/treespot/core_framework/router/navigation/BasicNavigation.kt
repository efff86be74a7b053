/*
 * Ties route finding, position tracking and audio cues into one navigation session.
 * startNavigation must run first, because it builds the NavigationRoute, its AudioManager and the
 * AvailableSounds wrapping that manager. Each updatePosition then moves the user, feeds state and
 * distance to the audio manager, and packs the route status into a NavigationMessage.
 */
package pl.norririo.treespot.core_framework.router.navigation

import android.content.Context

import com.google.android.gms.maps.model.LatLng

import pl.norririo.treespot.core_framework.router.RouteSegment

open class BasicNavigation (val context: Context, val segments: List<RouteSegment>) {

    protected val routeFinder = RouteFinder(segments)
    protected var navigationRoute : NavigationRoute? = null
    protected var audioManager: AudioManager? = null
    protected var availableSounds: AvailableSounds? = null

    open fun startNavigation(start: LatLng, destination: LatLng,
                        routeFinder: RouteFinder = this.routeFinder): Route? {
        val route = routeFinder.findRouteInTrip(start, destination)

        // Throws NullPointerException when findRouteInTrip returns null; each call replaces all
        // three session objects, dropping queued sounds.
        navigationRoute = NavigationRoute(route!!.points)
        audioManager = AudioManager(navigationRoute?.soundSetList!!)
        availableSounds = AvailableSounds(context, audioManager!!)

        return route
    }

    fun updatePosition(position: LatLng) : NavigationMessage{
        // Returned before startNavigation: state NONE, image -1, zero distances, and sounds that
        // are always empty.
        var message = NavigationMessage(NavigationState.NONE, "", -1,
            0.0,0.0,0.0,
            AvailableSounds(context))

        if(navigationRoute != null)
        {
            navigationRoute?.moveUserToLocation(position)

            // Runs after moveUserToLocation so the audio window uses the updated distance.
            audioManager?.updateAudio(navigationRoute!!.state(), navigationRoute!!.currentDistance)

            message = NavigationMessage(navigationRoute!!.state(),
                navigationRoute!!.getStatusText(context) ?: "",
                navigationRoute!!.getStatusImageResourceId(),
                navigationRoute!!.currentDistance,
                navigationRoute!!.currentSpeed,
                navigationRoute!!.totalDistance(),
                availableSounds ?: AvailableSounds(context))
        }

        return message
    }
}
