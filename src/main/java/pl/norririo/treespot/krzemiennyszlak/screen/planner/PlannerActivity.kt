/*
 * Hosts the planner screen: the base activity gets a title relay that starts with the planner
 * string and a PlannerFragment as its data fragment.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.planner

import android.arch.lifecycle.ViewModelProviders
import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.base.BaseTreespotActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.viewModel.ItemListViewModel

class PlannerActivity : BaseTreespotActivity() {

    override val titleProvider: RxRelay<String> by lazy { RxRelay<String>() { it.startWith(getString(R.string.planner)) } }

    override var dataFragment: AbstractPostFragment = PlannerFragment()

    /**
     * Scoped to this activity through ViewModelProviders, so one instance is kept across
     * configuration changes.
     */
    val viewModel: ItemListViewModel by lazy { ViewModelProviders.of(this).get(ItemListViewModel::class.java) }

}
