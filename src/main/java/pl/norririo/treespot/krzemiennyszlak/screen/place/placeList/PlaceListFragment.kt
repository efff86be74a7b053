package pl.norririo.treespot.krzemiennyszlak.screen.place.placeList

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.ItemType
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.list.BaseViewHolderManager
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.treespotframework.collectionSort.CollectionComparator
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.viewHolder.BasePlaceViewHolder
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.extensions.startWithItemId

@Generated(isImplementedInPlugin = false)
open class PlaceListFragment : AbstractItemListFragment<SimpleItem>() {

    override val viewModel: ItemListViewModel by lazy { ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java) }

    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {
        val viewHolderManager = BaseViewHolderManager { group: ViewGroup? ->
            val view = layoutInflater.inflate(R.layout.row_place, group, false)
            BasePlaceViewHolder(view)
        }
        // Clicking a row opens the detail screen of that item
        viewHolderManager.onViewClicked = { _: Int, _: Int, simpleItem: SimpleItem ->
            context.startWithItemId(simpleItem.id, ItemDetailActivity::class.java)
        }
        return ItemAutoNotifyAdapter(viewHolderManager, view!!.findViewById<RecyclerView>(R.id.list))
    }

    override val adapter: MultiViewRecyclerAdapter<SimpleItem> by lazy { createListAdapter() }
    override val listView: RecyclerView
        get() = view!!.findViewById(R.id.list)
    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }
    // Only items of the place type are listed
    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder().withSimple()
            .filterByType { FilterOption.EQ(it, ItemType.PLACE) }

    override val possibleComparators: List<CollectionComparator<SimpleItem>>
        get() = SimpleItem.comparators

    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long): SimpleItem
            = entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)
}
