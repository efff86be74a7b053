/*
 * Binds a parent row of the expandable category list, taking its title from the wrapped category's
 * parent and its icon from the shared image manager.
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

class CategoryParentViewHolder(itemView: View) : BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {
        override fun bind(position: Int, parent: ExpandableItemCategory) {
            itemView.findViewById<TextView>(R.id.category_parent_name).text = parent.itemCategory.parentCategory.name
            // The icon is looked up by the wrapped category's own id, whereas the title above
            // reads its parent category's name.
            BaseTreespotApplication.imageManager.loadCategoryIcon(parent.itemCategory.id, itemView.findViewById<ImageView>(R.id.category_parent_icon))
        }
    }
