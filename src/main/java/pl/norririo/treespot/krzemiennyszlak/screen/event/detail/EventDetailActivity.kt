/*
 * Hosts the event detail screen. The activity and its EventDetailFragment both fetch
 * EventDetailViewModel from the activity's ViewModel store, so the title shown here and the item
 * the fragment loads come from one shared instance.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.event.detail

import android.arch.lifecycle.ViewModelProviders

import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.krzemiennyszlak.base.BaseTreespotActivity
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.treespot.treespotframework.entities.Item

class EventDetailActivity : BaseTreespotActivity() {

    private val viewModel: AbstractItemDetailViewModel<Item> by lazy {
        ViewModelProviders.of(this).get(EventDetailViewModel::class.java)
    }

    override val titleProvider: RxRelay<String> by lazy {
        viewModel.titleProvider
    }

    override var dataFragment: AbstractPostFragment = EventDetailFragment()

    /**
     * Reuses the base inflater and turns on its toolbar before first use.
     */
    override val inflater: CoreInflater by lazy {
        super.inflater.apply {
            hasToolbar = true
        }
    }
}
