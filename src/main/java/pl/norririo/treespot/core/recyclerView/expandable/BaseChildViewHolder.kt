/*
 * Base for expandable-list child holders, whose bind receives both positions plus the parent and
 * child.
 */
package pl.norririo.treespot.core.recyclerView.expandable

import android.view.View

import com.bignerdranch.expandablerecyclerview.ChildViewHolder

abstract class BaseChildViewHolder<in P, C>(itemView: View) : ChildViewHolder<C>(itemView) {

    abstract fun bind(parentPosition: Int, childPosition: Int, parent: P, child: C)
}
