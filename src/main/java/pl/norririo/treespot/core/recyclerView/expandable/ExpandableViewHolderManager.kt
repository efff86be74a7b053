/*
 * Subclasses supply the holders and integer view types. Each type that getParentType or
 * getChildType returns is passed back as viewType to the matching create method, so every type
 * returned needs a holder.
 */
package pl.norririo.treespot.core.recyclerView.expandable

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * Makes the view holders and view types of a BaseExpandableRecyclerAdapter, which sets itself as adapter.
 */
abstract class ExpandableViewHolderManager<P : Parent<C>, C>(protected val layoutInflater: LayoutInflater) {

    /**
     * Null until a BaseExpandableRecyclerAdapter is built with this manager.
     */
    var adapter: BaseExpandableRecyclerAdapter<P, C>? = null

    abstract fun createParentViewHolder(viewType: Int, parent: ViewGroup?): BaseParentViewHolder<P, C>

    abstract fun createChildViewHolder(viewType: Int, parent: ViewGroup?): BaseChildViewHolder<P, C>

    abstract fun getParentType(parentPosition: Int, parent: Parent<C>): Int

    abstract fun getChildType(parentPosition: Int, childPosition: Int, child: C): Int
}
