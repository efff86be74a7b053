/*
 * Hosts the trip list screen by giving the base list activity a trip list view model and the
 * fragment that shows the rows.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.list

import android.arch.lifecycle.ViewModelProviders
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.krzemiennyszlak.base.BaseTreespotListActivity
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemListViewModel

class TripListActivity : BaseTreespotListActivity() {

    /**
     * Lazily created and keyed to this activity, so the list fragment shares this instance.
     */
    override val viewModel: AbstractItemListViewModel<*> by lazy {
        ViewModelProviders.of(this).get(TripListViewModel::class.java)
    }

    override var dataFragment: AbstractPostFragment = TripListFragment()
}
