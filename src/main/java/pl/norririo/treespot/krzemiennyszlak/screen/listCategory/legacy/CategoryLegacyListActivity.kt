package pl.norririo.treespot.krzemiennyszlak.screen.listCategory.legacy

import android.arch.lifecycle.ViewModelProviders
import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.krzemiennyszlak.base.BaseTreespotActivity
import pl.norririo.treespot.krzemiennyszlak.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.krzemiennyszlak.screen.place.viewModel.ItemListViewModel

@Generated(isImplementedInPlugin = false)
class CategoryLegacyListActivity : BaseTreespotActivity() {
    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }
    override var dataFragment: AbstractPostFragment = CategoryLegacyListFragment()

    private val viewModel: CategoryViewModel by lazy { ViewModelProviders.of(this).get(CategoryViewModel::class.java) }
    private val itemViewModel: ItemListViewModel by lazy { ViewModelProviders.of(this).get(ItemListViewModel::class.java) }
}
