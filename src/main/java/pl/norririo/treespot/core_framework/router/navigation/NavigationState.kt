/*
 * States returned by NavigationRoute.state(), which never returns NONE.
 */
package pl.norririo.treespot.core_framework.router.navigation

enum class NavigationState {
    NONE,
    WAITING_FOR_LOCATION,
    NAVIGATING,
    OUT_OF_ROUTE,
    FINISHED
}
