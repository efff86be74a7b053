/*
 * Three ways of navigating: along a trip by router, or to its start by Google or by router.
 */
package pl.norririo.treespot.core_framework.router.navigation

enum class TripNavigationType {
    ON_TRIP_BY_ROUTER, TO_START_BY_GOOGLE, TO_START_BY_ROUTER
}
