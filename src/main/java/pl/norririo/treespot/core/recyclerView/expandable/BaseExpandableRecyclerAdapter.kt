/*
 * Holder creation and view types are delegated to an ExpandableViewHolderManager, and binding is
 * delegated to the holders. The constructor registers this adapter with the manager, so the
 * manager's adapter is set before any holder is created.
 */
package pl.norririo.treespot.core.recyclerView.expandable

import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * Expandable list whose holders come from viewHolderManager. A parent without children binds through
 * bindEmpty.
 */
open class BaseExpandableRecyclerAdapter<P : Parent<C>, C>(
    parentList: List<P>,
    private val viewHolderManager: ExpandableViewHolderManager<P, C>
) : ExpandableRecyclerAdapter<P, C, BaseParentViewHolder<P, C>, BaseChildViewHolder<P, C>>(parentList) {

    init {
        // If one manager is handed to several adapters, it points to the one built last.
        viewHolderManager.adapter = this
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BaseParentViewHolder<P, C> =
        viewHolderManager.createParentViewHolder(viewType, parentViewGroup)

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): BaseChildViewHolder<P, C> =
        viewHolderManager.createChildViewHolder(viewType, childViewGroup)

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<P, C>, parentPosition: Int, parent: P) =
        if (parent.childList.isEmpty()) parentViewHolder.bindEmpty(parentPosition, parent) else parentViewHolder.bind(parentPosition, parent)

    /**
     * The child's parent is looked up by parentPosition in the library's parentList, so
     * parentPosition must be a parent index.
     */
    override fun onBindChildViewHolder(childViewHolder: BaseChildViewHolder<P, C>, parentPosition: Int, childPosition: Int, child: C) =
        childViewHolder.bind(parentPosition, childPosition, parentList[parentPosition], child)

    /**
     * parentList is indexed directly, so positions must be parent indexes as the library passes
     * them, not flat adapter positions. The type returned here comes back as viewType to
     * onCreateParentViewHolder.
     */
    override fun getParentViewType(parentPosition: Int) = viewHolderManager.getParentType(parentPosition, parentList[parentPosition])

    /**
     * childPosition indexes that parent's childList, so it must be within that list's range.
     */
    override fun getChildViewType(parentPosition: Int, childPosition: Int) =
        viewHolderManager.getChildType(parentPosition, childPosition, parentList[parentPosition].childList[childPosition])
}
