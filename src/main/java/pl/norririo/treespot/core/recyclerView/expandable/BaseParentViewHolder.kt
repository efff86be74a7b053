/*
 * Base for expandable-list parent holders, where bindEmpty falls back to bind unless a subclass
 * needs its own binding for that case.
 */
package pl.norririo.treespot.core.recyclerView.expandable

import android.view.View

import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import com.bignerdranch.expandablerecyclerview.model.Parent

abstract class BaseParentViewHolder<P: Parent<C>, C> protected constructor(itemView: View) : ParentViewHolder<P, C>(itemView) {

    abstract fun bind(position: Int, parent: P)

    open fun bindEmpty(position: Int, parent: P) {
        bind(position, parent)
    }
}
