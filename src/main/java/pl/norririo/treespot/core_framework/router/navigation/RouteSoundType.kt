/*
 * Prompts a RouteSoundSet can collect. NO_SOUND is filtered out before storing, and RouteSoundSet
 * adds none of the DISTANCE_ entries.
 */
package pl.norririo.treespot.core_framework.router.navigation

enum class RouteSoundType {
    NO_SOUND, DISTANCE_1000, DISTANCE_500, DISTANCE_200,
    DISTANCE_100, DISTANCE_50, DISTANCE_0, NAVIGATION_START,
    NAVIGATION_END, OUT_OF_ROUTE, AT_THE_CROSSROADS, DANGER,
    ATTRACTION, WILL_REACH_DESTINATION, GO_AHEAD, TURN_RIGHT,
    TURN_LEFT, TURN_EASY_LEFT, TURN_EASY_RIGHT, TURN_HARD_LEFT,
    TURN_HARD_RIGHT
}
