/*
 * Wraps a category and its children as an expandable list parent that always starts collapsed,
 * with selection flags that all start at initiallySelected.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy

import com.bignerdranch.expandablerecyclerview.model.Parent

import pl.norririo.treespot.treespotframework.entities.ItemCategory

data class ExpandableItemCategory(
        val itemCategory: ItemCategoryWithChilds,
        val initiallySelected: Boolean = false

) : Parent<ItemCategory> {

    var parentCheck: Boolean = initiallySelected
    /**
     * One flag per child category, in the same order as the children.
     */
    val childCheck: MutableList<Boolean> = itemCategory.childCategories.map { initiallySelected }.toMutableList()

    /**
     * Returns a new copy on each call.
     */
    override fun getChildList(): List<ItemCategory> = itemCategory.childCategories.toMutableList()
    override fun isInitiallyExpanded(): Boolean = false

}
