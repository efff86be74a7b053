/*
 * Contract for starting navigation by TripNavigationType, stopping it, and querying whether it is
 * active.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail

import pl.norririo.treespot.core_framework.router.navigation.TripNavigationType

interface TripNavigator {

    fun navigateByType(navigationType: TripNavigationType)
    fun stopNavigation()
    fun isNavigating() : Boolean

}
