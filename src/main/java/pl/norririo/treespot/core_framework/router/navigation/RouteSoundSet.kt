/*
 * Turns one RouteCommand into the ordered prompts to play at it: the given sound first, then
 * prompts picked by the command type. For turns and crossings, the absolute angle chooses between
 * going ahead and a left or right turn. The TurnAngle limits then make that turn easy, plain or
 * hard. An optional crossroads prompt comes before the direction.
 */
package pl.norririo.treespot.core_framework.router.navigation

import kotlin.math.abs

class RouteSoundSet(command: RouteCommand, soundType: RouteSoundType) {

    var soundsCollection = mutableListOf<RouteSoundType>()
    /**
     * Stays 0 here; this class never sets it.
     */
    var distanceAtRoute = 0.0

    init {
        addSoundType(soundType)
        when (command.type) {
            RoutePointType.START -> addSoundType(RouteSoundType.NAVIGATION_START)
            // A finish with no lead sound announces the end; otherwise it announces that the
            // destination is coming.
            RoutePointType.FINISH -> if (soundType == RouteSoundType.NO_SOUND) {
                addSoundType(RouteSoundType.NAVIGATION_END)
            } else {
                addSoundType(RouteSoundType.WILL_REACH_DESTINATION)
            }
            RoutePointType.TURN, RoutePointType.CROSS -> {
                if (command.type == RoutePointType.CROSS)
                    addSoundType(RouteSoundType.AT_THE_CROSSROADS)
                // For example, -30 is at least 15 and under 45, so it gives TURN_EASY_LEFT, while
                // 150 gives TURN_HARD_RIGHT. Exactly 45 or 135 stays a plain turn.
                val absAngle = abs(command.angle)
                if (absAngle < TurnAngle.MIN_TURN_ANGLE.angle) {
                    addSoundType(RouteSoundType.GO_AHEAD)
                } else {
                    var soundType = if (command.angle > 0) {
                        RouteSoundType.TURN_RIGHT
                    } else {
                        RouteSoundType.TURN_LEFT
                    }
                    if (absAngle < TurnAngle.LOW_TURN_ANGLE.angle) {
                        soundType = when (soundType) {
                            RouteSoundType.TURN_LEFT -> RouteSoundType.TURN_EASY_LEFT
                            RouteSoundType.TURN_RIGHT -> RouteSoundType.TURN_EASY_RIGHT
                            else -> soundType
                        }
                    } else if (absAngle > TurnAngle.HARD_TURN_ANGLE.angle) {
                        soundType = when (soundType) {
                            RouteSoundType.TURN_LEFT -> RouteSoundType.TURN_HARD_LEFT
                            RouteSoundType.TURN_RIGHT -> RouteSoundType.TURN_HARD_RIGHT
                            else -> soundType
                        }
                    }
                    addSoundType(soundType)
                }
            }
            RoutePointType.DANGER -> addSoundType(RouteSoundType.DANGER)
            RoutePointType.ATTRACTION -> addSoundType(RouteSoundType.ATTRACTION)
            else -> {}
        }
    }

    private fun addSoundType(soundType: RouteSoundType) {
        // NO_SOUND is never stored, so a NORMAL command given NO_SOUND leaves the list empty.
        if (soundType != RouteSoundType.NO_SOUND) soundsCollection.add(soundType)
    }

}
