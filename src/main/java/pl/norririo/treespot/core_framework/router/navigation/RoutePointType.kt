/*
 * Kinds of route point; RouteFinder marks crossing points CROSS, and RouteSoundSet picks prompts
 * by type.
 */
package pl.norririo.treespot.core_framework.router.navigation

enum class RoutePointType {
    NORMAL, START, FINISH, TURN, CROSS,
    DANGER, ATTRACTION
}
