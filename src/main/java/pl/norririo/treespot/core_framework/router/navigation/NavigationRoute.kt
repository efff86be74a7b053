/*
 * Tracks a user's progress along a fixed list of route points and turns it into a navigation
 * state, status text and icons. The constructor first builds cumulative distances, and
 * initCommands then uses them to build the announcement list. Each location passed to
 * moveUserToLocation updates the smoothed speed and snaps the user onto the nearest segment. That
 * sets currentDistance along the route and picks the next non-NORMAL point as the next command.
 * state() reads these fields for the status methods, and once it reports FINISHED it keeps doing
 * so.
 */
package pl.norririo.treespot.core_framework.router.navigation

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import pl.norririo.treespot.core_framework.R
import pl.norririo.treespot.core_framework.extensions.angleToPoint
import pl.norririo.treespot.core_framework.extensions.closestPointBetween
import pl.norririo.treespot.core_framework.extensions.distanceToPoint
import pl.norririo.treespot.core_framework.router.RoutePoint
import kotlin.math.abs

class NavigationRoute(points: List<RoutePoint>) : Route(points) {

    /**
     * Metres from the nearest segment beyond which state() reports OUT_OF_ROUTE.
     */
    private val K_MAX_USER_DISTANCE_FROM_ROUTE = 100
    /**
     * Metres before a command point at which its closing sound set is placed.
     */
    private val K_ROUTE_SOUND_SET_COMMAND_MARGIN = 15

    /**
     * distances[i] is the length along the route from the first point to point i, so distances[0]
     * is 0.
     */
    private var distances = listOf<Double>()
    /**
     * Index of the first point of the segment the user was last snapped to.
     */
    private var currentPointIndex = 0
    /**
     * Index of the first non-NORMAL point after currentPointIndex; nextCommand is built from it.
     */
    private var nextCommandIndex = 0
    private var userLocation: LatLng? = null
    private var userRouteLocation: LatLng? = null
    private var userDistanceToRoute = 0.0
    var distance: Double = 0.0

    /**
     * User's position along the route in metres, comparable with distances and distance.
     */
    var currentDistance: Double = 0.0
    var lastSpeeds: MutableList<Double> = mutableListOf()
    var currentSpeed = 0.0

    val soundSetList = ArrayList<RouteSoundSet>()
    private var lastUpdateTime = System.currentTimeMillis()
    /**
     * Only FINISHED is sticky, because state() checks it first; other values are overwritten on
     * each call.
     */
    private var lastState = NavigationState.NONE

    init {
        var distanceTemp = 0.0
        // Each element takes the running total before this point's segment is added, and the last
        // point adds nothing. For example, segments of 100 and 50 give [0, 100, 150] and distance
        // 150.
        distances = points.mapIndexed { index, routePoint ->
            val d = distanceTemp
            if (index < points.size - 1) {
                val p1 = LatLng(points[index].latitude, points[index].longitude)
                val p2 = LatLng(points[index + 1].latitude, points[index + 1].longitude)
                distanceTemp += distanceToPoint(p1, p2)
            }
            d
        }
        distance = distanceTemp
        // Must run after distances is set. At this point currentDistance is 0, so command
        // distances are absolute positions along the route.
        initCommands()
    }


    /**
     * For every point that is neither START nor NORMAL, adds an advance announcement and always a
     * closing set. The advance one uses the largest of 1000/500/200/100/50 m that fits in the gap
     * since the previous command point.
     */
    private fun initCommands() {

        var distanceTemp = 0.0

        // distanceTemp holds the route position of the previous command point, or 0 before the
        // first one.
        points.forEachIndexed { index, routePoint ->

            if (routePoint.type != RoutePointType.START && routePoint.type != RoutePointType.NORMAL) {
                val command = getCommandAtIndex(index)
                // Gap to the previous command point. For example, commands at 200 m and 900 m give
                // 700, which selects DISTANCE_500 placed at 400 m.
                val d = command.distance - distanceTemp
                var distanceAtRouteTemp = distances[index]
                var soundType = RouteSoundType.NO_SOUND
                var distanceSoundType = RouteSoundType.NO_SOUND

                var distanceAtRoute = when {
                    index > 0 && d > 1000 -> {
                        distanceSoundType = RouteSoundType.DISTANCE_1000
                        command.distance - 1000
                    }
                    index > 0 && d > 500 -> {
                        distanceSoundType = RouteSoundType.DISTANCE_500
                        command.distance - 500
                    }
                    index > 0 && d > 200 -> {
                        distanceSoundType = RouteSoundType.DISTANCE_200
                        command.distance - 200
                    }
                    index > 0 && d > 100 -> {
                        distanceSoundType = RouteSoundType.DISTANCE_100
                        command.distance - 100
                    }
                    index > 0 && d > 50 -> {
                        distanceSoundType = RouteSoundType.DISTANCE_50
                        command.distance - 50
                    }
                    // For a gap above 15 m but not above 50 m, only a DISTANCE_0 set is made. Its
                    // position works out to the previous command point, since distanceTemp + 15 -
                    // 15 at the closing set.
                    index > 0 && d > K_ROUTE_SOUND_SET_COMMAND_MARGIN -> {
                        soundType = RouteSoundType.DISTANCE_0
                        distanceAtRouteTemp = distanceTemp + K_ROUTE_SOUND_SET_COMMAND_MARGIN
                        0.0
                    }
                    else -> {
                        0.0
                    }

                }

                if (distanceSoundType != RouteSoundType.NO_SOUND) {
                    val soundSet = RouteSoundSet(command, distanceSoundType)
                    soundSet.distanceAtRoute = distanceAtRoute
                    soundSetList.add(soundSet)
                }
                // Added even when soundType is NO_SOUND, so every command point has a closing
                // entry.
                val soundSet = RouteSoundSet(command, soundType)
                soundSet.distanceAtRoute = distanceAtRouteTemp - K_ROUTE_SOUND_SET_COMMAND_MARGIN
                soundSetList.add(soundSet)

                distanceTemp = distances[index]
            }
        }
    }

    /**
     * The distance is measured from the user's current route position, so it shrinks as
     * currentDistance grows.
     */
    private fun getCommandAtIndex(commandIndex: Int): RouteCommand {
        val routePoint = points[commandIndex]

        // The first and last points have only one neighbour, so they get angle 0.
        if (commandIndex > 0 && commandIndex < points.size - 1) {
            val point1 = routePoint.latLong
            val point2 = points[commandIndex - 1].latLong
            val point3 = points[commandIndex + 1].latLong

            // Bearings from this point back to the previous point and on to the next one. With no
            // turn they differ by 180; for example, 170 and -10 give 170 + 10 - 180 = 0.
            val angle1to2 = angleToPoint(point1, point2)
            val angle1to3 = angleToPoint(point1, point3)

            // turn angle at this point, normalized to the range -180..180
            var angle = angle1to2 - angle1to3 - 180

            if (angle > 180) {
                angle -= 360
            } else if (angle < -180) {
                angle += 360
            }

            return RouteCommand(routePoint.type, distances[commandIndex] - currentDistance, angle)
        } else {
            return RouteCommand(routePoint.type, distances[commandIndex] - currentDistance, 0.0)
        }
    }

    fun moveUserToLocation(location: LatLng) {

        // A zero latitude or longitude counts as no fix, and the update is dropped with all state
        // unchanged.
        if (location.latitude == 0.0 || location.longitude == 0.0) return

        if (userLocation != null) {

            val distanceFromUser = distanceToPoint(location, this.userLocation!!)
            val currentTime = System.currentTimeMillis()
            val timeDiff = (currentTime - lastUpdateTime).toDouble() / 1000.0
            // Metres per second times 3.6 gives km/h.
            val speed = distanceFromUser / timeDiff * 3.6

            // Trims to three entries before adding, so currentSpeed averages at most the last four
            // readings.
            if (lastSpeeds.size > 3) {
                lastSpeeds.removeAt(0)
            }
            lastSpeeds.add(speed)
            currentSpeed = lastSpeeds.average()
            lastUpdateTime = currentTime
        } else {
            lastUpdateTime = System.currentTimeMillis()
        }
        userLocation = location

        // Must run before the search below, which starts right after the freshly computed
        // currentPointIndex.
        calculateUserPoint(location)

        (currentPointIndex + 1 until points.size).forEach {
            val routePoint = this.points[it]
            // Because forEach is inline, this return leaves moveUserToLocation. If no later
            // non-NORMAL point exists, nextCommandIndex keeps its old value.
            if (routePoint.type != RoutePointType.NORMAL) {
                nextCommandIndex = it
                return
            }
        }
    }

    /**
     * Snaps the location onto the closest segment and sets currentPointIndex, userRouteLocation,
     * userDistanceToRoute and currentDistance from it.
     */
    private fun calculateUserPoint(location: LatLng) {
        var minDistanceFromUserToRoute = -1.0

        var index = -1

        // reduce visits consecutive pairs, so index numbers the segments, with 0 for
        // points[0]..points[1]. With a single point the lambda never runs and the minimum stays
        // -1.
        points.reduce { acc, routePoint ->
            index++

            val nearestRouteLocationForPoint =
                closestPointBetween(location, routePoint.latLong, acc.latLong)

            val distanceFromUserToRoute =
                distanceToPoint(location, nearestRouteLocationForPoint)

            // The strict comparison keeps the earlier segment on ties; a negative minimum means no
            // segment has been chosen yet.
            if (distanceFromUserToRoute < minDistanceFromUserToRoute || minDistanceFromUserToRoute < 0) {
                minDistanceFromUserToRoute = distanceFromUserToRoute
                currentPointIndex = index
                userRouteLocation = nearestRouteLocationForPoint
            }
            routePoint
        }
        userDistanceToRoute = minDistanceFromUserToRoute

        // When the user projects exactly onto the finish, the index jumps to the last point and
        // currentDistance to the whole route's length.
        if (currentPointIndex == points.size - 2 && userRouteLocation != null && distanceToPoint(
                userRouteLocation!!,
                points.last().latLong
            ) == 0.0
        ) {
            currentPointIndex = points.size - 1
            currentDistance = distance
        } else {
            val distanceToNearestRouteLocation =
                if (userRouteLocation != null) distanceToPoint(
                    userRouteLocation!!,
                    points[currentPointIndex].latLong
                ) else 0.0
            // Segment start plus the distance along it. For example, a segment starting at 300 m
            // with the projection 40 m in gives 340.
            currentDistance = distances[currentPointIndex] + distanceToNearestRouteLocation


        }
    }

    /**
     * Calls state(), which may update lastState. START text is shown alone, while other commands
     * get their distance appended.
     */
    fun getStatusText(context: Context): String? {
        return when (state()) {
            NavigationState.WAITING_FOR_LOCATION -> context.getString(R.string.navigation_waiting_for_location)
            NavigationState.OUT_OF_ROUTE -> context.getString(R.string.navigation_out_of_route)
            NavigationState.FINISHED -> context.getString(R.string.navigation_destination_reached)
            NavigationState.NAVIGATING -> if (nextCommand.type == RoutePointType.START) nextCommand.getCommandText(
                context
            ) else nextCommand.getTextWithDistance(context)
            else -> null
        }
    }

    fun getStatusImageResourceId(): Int {
        return when (state()) {
            NavigationState.WAITING_FOR_LOCATION -> R.drawable.navigation_no_signal
            NavigationState.OUT_OF_ROUTE -> R.drawable.navigation_warning
            NavigationState.FINISHED -> R.drawable.navigation_finish
            NavigationState.NAVIGATING -> nextCommand.getCommandImageResourceId()
            else -> -1
        }
    }

    fun totalDistance(): Double {
        return distance
    }

    /**
     * Recomputed on every read, so its distance reflects the latest currentDistance.
     */
    private val nextCommand: RouteCommand
        get() = getCommandAtIndex(nextCommandIndex)

    /**
     * Checks run in order: sticky finish, no location yet, too far from the route, within 20 m of
     * the end. Anything else is NAVIGATING, which is not stored.
     */
    fun state(): NavigationState {
        return when {
            lastState == NavigationState.FINISHED -> NavigationState.FINISHED
            userLocation == null -> {
                lastState = NavigationState.WAITING_FOR_LOCATION
                lastState
            }
            userDistanceToRoute > K_MAX_USER_DISTANCE_FROM_ROUTE -> {
                lastState = NavigationState.OUT_OF_ROUTE
                lastState
            }
            abs(distance - currentDistance) < 20 -> {
                lastState = NavigationState.FINISHED
                lastState
            }
            else -> NavigationState.NAVIGATING
        }
    }
}
