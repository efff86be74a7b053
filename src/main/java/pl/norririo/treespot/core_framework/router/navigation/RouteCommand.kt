/*
 * Describes one manoeuvre by its point type, its distance from the user and its turn angle. It
 * renders these as localized text, text with a formatted distance, or an icon id. The angle is
 * bucketed by TurnAngle thresholds, with a positive angle read as right and a negative one as
 * left.
 */
package pl.norririo.treespot.core_framework.router.navigation

import android.content.Context
import pl.norririo.treespot.core_framework.R
import java.text.DecimalFormat
import kotlin.math.abs

class RouteCommand(val type: RoutePointType, var distance: Double, var angle: Double) {

    /**
     * The angle first picks a direction phrase, then the type decides how to wrap it. Types with
     * no case, such as NORMAL, give null.
     */
    fun getCommandText(context: Context): String? {

        var hasInfoAboutTurn = false

        var turnInfo = if (angle > 0) context.getString(R.string.navigation_to_the_right) else context.getString(R.string.navigation_to_the_left)

        val absAngle = abs(angle)

        when {
            // Bands by absolute angle: straight, low turn, plain side, hard turn, then turn around
            // from 180 minus MIN_TURN_ANGLE up.
            absAngle < TurnAngle.MIN_TURN_ANGLE.angle -> turnInfo = context.getString(R.string.navigation_straight)
            absAngle < TurnAngle.LOW_TURN_ANGLE.angle -> {
                hasInfoAboutTurn = true
                turnInfo = context.getString(
                    R.string.navigation_command_format, context.getString(R.string.navigation_low_turn), turnInfo)
            }
            // Keeps the bare side phrase but still flags a turn, so TURN adds its wording.
            absAngle < TurnAngle.HARD_TURN_ANGLE.angle -> {
                hasInfoAboutTurn = true
            }
            absAngle < 180 - TurnAngle.MIN_TURN_ANGLE.angle -> {
                turnInfo = context.getString(
                    R.string.navigation_command_format, context.getString(R.string.navigation_hard_turn), turnInfo)
                hasInfoAboutTurn = true
            }
            else                                                          -> {
                turnInfo = context.getString(R.string.navigation_turn_around)
            }
        }
        val commandText =
            when (type) {
                RoutePointType.TURN     -> {
                    // Straight and turn-around phrases are shown alone; the three turning bands
                    // are wrapped in the turn wording.
                    if (hasInfoAboutTurn) {
                            context.getString(
                                R.string.navigation_command_format, context.getString(R.string.navigation_turn), turnInfo)
                    } else {
                        turnInfo
                    }
                }
                RoutePointType.CROSS     -> context.getString(R.string.navigation_command_format, context.getString(R.string.navigation_at_the_crossroads), turnInfo)
                RoutePointType.FINISH    -> context.getString(R.string.navigation_finish)
                RoutePointType.START     -> context.getString(R.string.navigation_start)
                RoutePointType.DANGER    -> context.getString(R.string.navigation_danger)
                RoutePointType.ATTRACTION -> context.getString(R.string.navigation_attraction)
                else                        -> null
            }
        return commandText
    }

    fun getTextWithDistance(context: Context): String {
        // Joins the command text, the localized word for "in" and the formatted distance,
        // separated by spaces.
        return "%s %s %s".format(getCommandText(context), context.getString(R.string.navigation_in), prepareDistanceString(distance))
    }

    private fun prepareDistanceString(distance: Double): String {
        val distanceString = when {
            // For example, 12345 gives "12 km " and 2345.6 gives about "2.35 km ", while exactly
            // 1000 falls through to "1000 m ". Each result ends with a space.
            distance >= 10000 -> "${(distance / 1000).toInt()} km "
            distance > 1000 && distance < 10000 -> "${DecimalFormat("#.##").format(distance / 1000)} km "
            else -> "${distance.toInt()} m "
        }
        // Runs after formatting but before returning, so a negative distance throws
        // IllegalArgumentException instead of giving text.
        require(distance >= 0) { "Distance cant be negative" }

        return distanceString
    }

    fun getCommandImageResourceId(): Int {
        return when (type) {
            RoutePointType.TURN, RoutePointType.CROSS    -> {
                // Below MIN_TURN_ANGLE either way shows straight ahead; otherwise the sign picks
                // left or right. Types without an icon return -1.
                if (abs(angle) < TurnAngle.MIN_TURN_ANGLE.angle) R.drawable.navigation_go_ahead else if (angle < 0) R.drawable.navigation_turn_left else R.drawable.navigation_turn_right
            }
            RoutePointType.DANGER     -> R.drawable.navigation_warning
            RoutePointType.ATTRACTION -> R.drawable.navigation_attraction
            else                        -> -1
        }
    }
}
