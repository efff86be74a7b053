package pl.norririo.treespot.core_framework.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Lets a row be swiped away to either side, over a red background; the subclass removes it in
 * onSwiped.
 */
abstract class SwipeToDelete(context: Context?) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    private val background = ColorDrawable(ContextCompat.getColor(context!!, android.R.color.holo_red_light))

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val row = viewHolder.itemView
        // The background fills the part of the row the swipe has uncovered.
        if (dX > 0) background.setBounds(row.left, row.top, row.left + dX.toInt(), row.bottom)
        else background.setBounds(row.right + dX.toInt(), row.top, row.right, row.bottom)
        background.draw(c)
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
