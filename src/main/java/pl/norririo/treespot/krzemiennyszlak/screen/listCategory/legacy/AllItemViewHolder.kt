/*
 * Fills a parent row of the expandable category list with a fixed "all" label and icon, ignoring
 * the bound category data, so every row bound here looks identical.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.listCategory.legacy

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.treespot.core.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.treespot.treespotframework.entities.ItemCategory

class AllItemViewHolder(itemView: View) : BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {
        override fun bind(position: Int, parent: ExpandableItemCategory) {
            // The label is read through the application-wide instance rather than the row's own
            // context; position and parent are never used.
            itemView.findViewById<TextView>(R.id.category_parent_name).text = BaseTreespotApplication.application.getString(R.string.all)
            itemView.findViewById<ImageView>(R.id.category_parent_icon).setImageResource(R.drawable.ic_all_category)
        }
    }
