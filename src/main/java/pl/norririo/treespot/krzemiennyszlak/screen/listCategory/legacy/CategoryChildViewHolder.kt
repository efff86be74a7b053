/*
 * Shows one child category in the expandable list by writing the child's name into the row's text
 * view.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.listCategory.legacy

import android.view.View
import android.widget.TextView
import pl.norririo.treespot.core.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.treespot.treespotframework.entities.ItemCategory

class CategoryChildViewHolder(itemView: View) : BaseChildViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {
        override fun bind(parentPosition: Int, childPosition: Int, parent: ExpandableItemCategory, child: ItemCategory) {
            // Only the child's name is read; both positions and the parent group are ignored here.
            itemView.findViewById<TextView>(R.id.category_child_name).text = child.name
        }
    }
