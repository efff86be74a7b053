/*
 * Hosts the event list screen by giving the base list activity an EventListFragment as its data
 * fragment and an activity-scoped EventListViewModel.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.event.list

import android.arch.lifecycle.ViewModelProviders
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.krzemiennyszlak.base.BaseTreespotListActivity
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemListViewModel

class EventListActivity : BaseTreespotListActivity() {

    /**
     * Scoped to this activity, so EventListFragment, which asks ViewModelProviders.of(activity)
     * for the same class, gets this same instance.
     */
    private val viewModelInstance by lazy { ViewModelProviders.of(this).get(EventListViewModel::class.java) }
    override var dataFragment: AbstractPostFragment = EventListFragment()
    override val viewModel: AbstractItemListViewModel<*>
        get() = viewModelInstance
}
