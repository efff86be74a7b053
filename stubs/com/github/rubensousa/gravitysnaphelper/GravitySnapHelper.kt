// Stands in for GravitySnapHelper (served only for androidx): snaps a list to the first item at its start (or end) edge.
package com.github.rubensousa.gravitysnaphelper

import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View

class GravitySnapHelper(gravity: Int) : LinearSnapHelper() {
    /**
     * Layout direction is not consulted here, so a start gravity snaps to the left or top edge,
     * unlike the library, which mirrors start and end in right-to-left layouts.
     */
    private val atEnd = gravity == Gravity.END || gravity == Gravity.BOTTOM || gravity == Gravity.RIGHT

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val distance = distance(targetView, helper(layoutManager))
        return if (layoutManager.canScrollHorizontally()) intArrayOf(distance, 0) else intArrayOf(0, distance)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val helper = helper(layoutManager)
        return (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
            .minByOrNull { Math.abs(distance(it, helper)) }
    }

    private fun helper(layoutManager: RecyclerView.LayoutManager) =
        if (layoutManager.canScrollHorizontally()) OrientationHelper.createHorizontalHelper(layoutManager)
        else OrientationHelper.createVerticalHelper(layoutManager)

    private fun distance(view: View, helper: OrientationHelper) =
        if (atEnd) helper.getDecoratedEnd(view) - helper.endAfterPadding
        else helper.getDecoratedStart(view) - helper.startAfterPadding
}
