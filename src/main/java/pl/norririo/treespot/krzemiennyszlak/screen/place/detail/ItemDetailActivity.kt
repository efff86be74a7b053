/*
 * Detail screen that supplies its base activity with a title relay taken from ItemDetailViewModel,
 * an inflater with a toolbar, and an ItemDetailFragment as the data fragment.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.place.detail

import android.arch.lifecycle.ViewModelProviders
import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.krzemiennyszlak.base.BaseTreespotActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.viewModel.ItemDetailViewModel

class ItemDetailActivity : BaseTreespotActivity() {

    /**
     * Lazy, so the ViewModel is fetched on first use and then shared by titleProvider.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(ItemDetailViewModel::class.java) }

    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    override val inflater: CoreInflater by lazy { super.inflater.apply { hasToolbar = true } }

    override var dataFragment: AbstractPostFragment  = ItemDetailFragment()

}
