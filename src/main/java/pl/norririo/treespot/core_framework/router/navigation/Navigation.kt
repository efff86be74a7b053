/*
 * Uses findRoute instead of findRouteInTrip. When no route is found, it returns null and keeps the
 * previous session instead of throwing.
 */
package pl.norririo.treespot.core_framework.router.navigation

import android.content.Context

import com.google.android.gms.maps.model.LatLng

import pl.norririo.treespot.core_framework.router.RouteSegment

class Navigation(context: Context, segments: List<RouteSegment>) : BasicNavigation(context,segments) {

    override fun startNavigation(start: LatLng, destination: LatLng,
                                 routeFinder: RouteFinder ): Route? {
        val route = routeFinder.findRoute(start, destination)

        route?.let {
            initalizeNavigationWithRoute(route = route)
        }

        return route
    }

    /**
     * Accepts an already computed route; replacing the session objects loses sounds not yet
     * drained.
     */
    fun initalizeNavigationWithRoute(route: Route){
        navigationRoute = NavigationRoute(route.points)
        audioManager = AudioManager(navigationRoute?.soundSetList!!)
        availableSounds = AvailableSounds(context, audioManager!!)
    }
}
