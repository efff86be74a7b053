package pl.norririo.treespot.krzemiennyszlak.screen.listCategory.legacy

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.treespot.core.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.treespot.core.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.treespot.treespotframework.entities.ItemCategory

@Generated(isImplementedInPlugin = false)
class CategoryViewHolderManager(layoutInflater: LayoutInflater) : ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>(layoutInflater) {

        override fun createParentViewHolder(viewType: Int, parent: ViewGroup?): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> =
                CategoryParentViewHolder(layoutInflater.inflate(R.layout.row_category_parent, parent, false))

        override fun createChildViewHolder(viewType: Int, parent: ViewGroup?): BaseChildViewHolder<ExpandableItemCategory, ItemCategory> =
                CategoryChildViewHolder(layoutInflater.inflate(R.layout.row_category_child, parent, false))

        override fun getChildType(parentPosition: Int, childPosition: Int, child: ItemCategory): Int = 1

        override fun getParentType(parentPosition: Int, parent: Parent<ItemCategory>): Int = 0

    }
