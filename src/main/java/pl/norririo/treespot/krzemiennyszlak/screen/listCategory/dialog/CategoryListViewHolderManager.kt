package pl.norririo.treespot.krzemiennyszlak.screen.listCategory.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.row_category.view.*
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.core.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds

@Generated(isImplementedInPlugin = false)
class CategoryListViewHolderManager(val context: Context) : ViewHolderManager<ItemCategoryWithChilds>() {


    override fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<ItemCategoryWithChilds> {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = inflater.inflate(R.layout.row_category, parent, false)
        return CategoryViewHolder(root)
    }

    override fun getType(item: ItemCategoryWithChilds, position: Int) = 0

    class CategoryViewHolder(itemView: View) : BaseViewHolder<ItemCategoryWithChilds>(itemView) {

        override fun bind(position: Int, entity: ItemCategoryWithChilds) {
            itemView.category_name.text = entity.parentCategory.name
            BaseTreespotApplication.imageManager.loadCategoryIcon(entity.parentCategory.id, itemView.category_icon)
        }

    }

}
