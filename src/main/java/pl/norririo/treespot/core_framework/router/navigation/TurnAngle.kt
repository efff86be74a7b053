/*
 * Limits that RouteSoundSet compares absolute turn angles against to grade turn prompts.
 */
package pl.norririo.treespot.core_framework.router.navigation

enum class TurnAngle(val angle:Int) {MIN_TURN_ANGLE(15), LOW_TURN_ANGLE(45), HARD_TURN_ANGLE(135)}
