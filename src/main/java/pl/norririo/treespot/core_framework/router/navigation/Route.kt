/*
 * Holds route points and elevation totals. On creation it mutates the first point to START and the
 * last to FINISH.
 */
package pl.norririo.treespot.core_framework.router.navigation

import pl.norririo.treespot.core_framework.router.RoutePoint

open class Route(val points: List<RoutePoint>) {

    var elevationUp = 0.0
    var elevationDown = 0.0

    init {
        points.first().type= RoutePointType.START
        points.last().type= RoutePointType.FINISH
    }

}
