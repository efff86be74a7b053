/*
 * Category filter dialog that gives the base dialog its layout and a view holder manager built
 * from the dialog's own layout inflater.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.filter

import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.treespot.treespotframework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager

open class FilterCategoryDialog : BaseFilterCategoryDialog() {

    override val layoutId: Int get() = R.layout.fragment_tree_category_list

    /**
     * Created on first access and kept, so every read of viewHolderManagerBase returns the same
     * manager.
     */
    private val viewHolderManagerInstance by lazy {
        BaseFilterCategoryViewHolderManager(layoutInflater)
    }

    override val viewHolderManagerBase: BaseFilterCategoryViewHolderManager get() = viewHolderManagerInstance


}
