/*
 * Groups the points, nodes, segments and color map passed to the router together.
 */
package pl.norririo.treespot.core_framework.router

data class RouterIngredients(
    val routePoints: List<RoutePoint>,
    val routeNodes: List<RouteNode>,
    val routeSegments: List<RouteSegment>,
    val colorMap: HashMap<Int, IntArray>
)
