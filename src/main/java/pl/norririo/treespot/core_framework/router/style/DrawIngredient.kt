/*
 * Bundles route segments for drawing; Navigation adds an integer-keyed map of colour arrays, Basic
 * carries segments only.
 */
package pl.norririo.treespot.core_framework.router.style

import pl.norririo.treespot.core_framework.router.RouteSegment

sealed class DrawIngredient(val segments: List<RouteSegment>) {
    class Navigation(segments: List<RouteSegment>, val colorMap: Map<Int, IntArray>) :
        DrawIngredient(segments)

    class Basic(segments: List<RouteSegment>) : DrawIngredient(segments)
}
