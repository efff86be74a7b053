package pl.norririo.treespot.krzemiennyszlak.screen.listCategory.dialog

import android.arch.lifecycle.ViewModelProviders
import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.krzemiennyszlak.base.BaseTreespotActivity
import pl.norririo.treespot.krzemiennyszlak.screen.listCategory.viewModel.CategoryViewModel

@Generated(isImplementedInPlugin = false)
class CategoryListActivity : BaseTreespotActivity() {

    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }
    override var dataFragment: AbstractPostFragment = CategoryDialogListFragment()
    private val viewModel: CategoryViewModel by lazy { ViewModelProviders.of(this).get(CategoryViewModel::class.java) }

}
