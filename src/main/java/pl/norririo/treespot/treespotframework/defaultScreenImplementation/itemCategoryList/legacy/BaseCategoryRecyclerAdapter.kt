/*
 * Builds an expandable list of categories in which each parent row holds a category and its child
 * rows hold subcategories. A click on a child row, or on a parent row with no children, sends the
 * category id to both onCategoryClickListener and onCategoryClickHandler if they are set. An extra
 * "all" row can be inserted with enableAllItemViewHolder. That row gets its own view type and a
 * view holder from the supplied creator, and setParentList keeps it in any replacement list.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy

import android.view.ViewGroup

import pl.norririo.treespot.core.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.treespot.core.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.treespot.core.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.treespot.core.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.treespot.treespotframework.entities.ItemCategory

open class BaseCategoryRecyclerAdapter(
        parentList: List<ExpandableItemCategory>,
        viewHolderManager: ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>
) : BaseExpandableRecyclerAdapter<ExpandableItemCategory, ItemCategory>(parentList, viewHolderManager) {

    /**
     * Null until enableAllItemViewHolder is called; while null, setParentList leaves the list
     * unchanged.
     */
    private var allItemObject: ExpandableItemCategory? = null
    private var allItemViewHolderCreator: ((ViewGroup) -> BaseParentViewHolder<ExpandableItemCategory, ItemCategory>)? = null
    var onCategoryClickHandler: OnCategoryClickHandler? = null
    var onCategoryClickListener: ((Int) -> Unit)? = null
    /**
     * Starts at -1, which no row position matches, so the custom view type stays off until
     * enabled.
     */
    private var allItemPosition = -1
    private val ALL_ITEM_VIEW_TYPE = 69


    /**
     * The object is inserted into parentList at allItemPosition, which also keys its view type.
     */
    fun enableAllItemViewHolder(allItemPosition: Int, allItemObject: ExpandableItemCategory, allItemViewHolderCreator: (ViewGroup) -> BaseParentViewHolder<ExpandableItemCategory, ItemCategory>) {

        // Position, creator and object are stored before setParentList runs, because that call
        // reads allItemObject.
        this.allItemPosition = allItemPosition
        this.allItemViewHolderCreator = allItemViewHolderCreator
        this.allItemObject = allItemObject
        parentList.add(allItemPosition, allItemObject)
        setParentList(parentList, true)
    }


    override fun getParentViewType(parentPosition: Int): Int {
        // Both conditions must hold: a creator was supplied and this row sits at the stored
        // position.
        if (allItemViewHolderCreator != null && allItemPosition == parentPosition) {
            return ALL_ITEM_VIEW_TYPE
        } else {
            return super.getParentViewType(parentPosition)
        }
    }


    /**
     * Counts the custom view type as a parent type, so its rows are treated as parent rows.
     */
    override fun isParentViewType(viewType: Int): Boolean {
        if (viewType == ALL_ITEM_VIEW_TYPE) {
            return true

        } else {
            return super.isParentViewType(viewType)
        }
    }



    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
        val creator = allItemViewHolderCreator
        if (viewType == ALL_ITEM_VIEW_TYPE && creator != null) {
            return creator(parentViewGroup)
        } else {
            return super.onCreateParentViewHolder(parentViewGroup, viewType)
        }

    }

    override fun onBindChildViewHolder(childViewHolder: BaseChildViewHolder<in ExpandableItemCategory, ItemCategory>, parentPosition: Int, childPosition: Int, child: ItemCategory) {
        super.onBindChildViewHolder(childViewHolder, parentPosition, childPosition, child)
        // The category is looked up in parentList by position rather than taken from the child
        // argument.
        val parent = parentList[parentPosition]

        val category = parent.childList[childPosition]

        // No listener is attached if both callbacks are null at bind time. Both callbacks are read
        // when the row is clicked.
        if (onCategoryClickHandler != null || onCategoryClickListener != null) {
            childViewHolder.itemView.setOnClickListener {
                onCategoryClickListener?.invoke(category.id)
                onCategoryClickHandler?.onCategoryClick(category.id)
            }
        }
    }

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<ExpandableItemCategory, ItemCategory>, parentPosition: Int, parent: ExpandableItemCategory) {
        super.onBindParentViewHolder(parentViewHolder, parentPosition, parent)
        val expandableParent = parentList[parentPosition]

        // Only childless parents get a click listener, and it reports the parent category's id.
        if (expandableParent.childList.isEmpty()) {
            val id = expandableParent.itemCategory.parentCategory.id
            parentViewHolder.itemView.setOnClickListener {
                onCategoryClickListener?.invoke(id)
                onCategoryClickHandler?.onCategoryClick(id)
            }
        }

    }

    override fun setParentList(parentList: MutableList<ExpandableItemCategory>, preserveExpansionState: Boolean) {

        // Keep the "all" entry at the top when the list is replaced
        allItemObject?.let {
            // If the new list lacks the "all" object, it is added at index 0, whatever position
            // was passed to enableAllItemViewHolder.
            if (!parentList.contains(allItemObject)) {
                parentList.add(0, allItemObject!!)
            }
        }

        super.setParentList(parentList, preserveExpansionState)


    }



}
