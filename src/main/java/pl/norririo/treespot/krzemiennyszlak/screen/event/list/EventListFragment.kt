package pl.norririo.treespot.krzemiennyszlak.screen.event.list

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core_framework.list.BaseViewHolderManager
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.event.detail.EventDetailActivity
import pl.norririo.treespot.treespotframework.collectionSort.CollectionComparator
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.viewHolder.BaseEventViewHolder
import pl.norririo.treespot.treespotframework.entities.SimpleEvent
import pl.norririo.treespot.treespotframework.extensions.startWithItemId

@Generated(isImplementedInPlugin = false)
open class EventListFragment: AbstractItemListFragment<SimpleEvent>() {

    private val layoutManagerInstance by lazy{LinearLayoutManager(context)}
    override val listView: RecyclerView get() = view!!.findViewById(R.id.list)
    private val adapterInstance by lazy { createListAdapter() }
    private val viewModelInstance by lazy {  ViewModelProviders.of(activity!!).get(EventListViewModel::class.java)}
    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder().withSimple().withDateStart().withDateEnd()


    private fun createListAdapter():ItemAutoNotifyAdapter<SimpleEvent> {
        val holderManagerInstance = BaseViewHolderManager { parentView ->
            BaseEventViewHolder(layoutInflater.inflate(R.layout.row_event, parentView, false))
        }.apply {
            onViewClicked = { _, _, item -> context.startWithItemId(item.id, EventDetailActivity::class.java) }
        }
        return ItemAutoNotifyAdapter(holderManagerInstance, listView)
    }

    override val possibleComparators: List<CollectionComparator<SimpleEvent>> get() = SimpleEvent.getComparators()

    override fun copyWithNewDistance(
        entity: SimpleEvent, newDistance: String, newNumberDistance: Long
    ) = entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)

    override val adapter: ItemAutoNotifyAdapter<SimpleEvent> get() = adapterInstance
    override val layoutManager: RecyclerView.LayoutManager get() = layoutManagerInstance
    override val viewModel: EventListViewModel get() = viewModelInstance
}
