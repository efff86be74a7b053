package pl.norririo.treespot.krzemiennyszlak.screen.place.placeList

import android.arch.lifecycle.ViewModelProviders
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.krzemiennyszlak.base.BaseTreespotListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.viewModel.ItemListViewModel

@Generated(isImplementedInPlugin = false)
class PlaceListActivity : BaseTreespotListActivity() {
    override val viewModel: ItemListViewModel by lazy { ViewModelProviders.of(this).get(ItemListViewModel::class.java) }
    override var dataFragment: AbstractPostFragment = PlaceListFragment()
}
