/*
 * Lists place items on the trip detail screen and reports a tapped row to the trip detail view
 * model. Both view models come from the hosting activity, so other fragments of that activity
 * share them. The query builder keeps only items whose type equals PLACE. Rows use the place view
 * holder in a linear list. The overrides for copying an item with a new distance and for the list
 * of comparators serve the base list fragment.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.detail

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.ItemType
import pl.norririo.treespot.core.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.list.BaseViewHolderManager
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.treespotframework.collectionSort.CollectionComparator
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.viewHolder.BasePlaceViewHolder
import pl.norririo.treespot.treespotframework.entities.SimpleItem

class PoiFragment : AbstractItemListFragment<SimpleItem>() {

    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(context)
    }

    override val adapter: MultiViewRecyclerAdapter<SimpleItem> by lazy {
        createListAdapter()
    }

    override val viewModel: ItemListViewModel by lazy {
        // activity!! throws if the fragment is not attached when this is first read.
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }

    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder().withSimple().filterByType { FilterOption.EQ(it, ItemType.PLACE) }

    /**
     * view!! makes this getter valid only after the fragment view exists. createListAdapter reads
     * it, so the lazy adapter must not be built earlier.
     */
    override val listView: RecyclerView
        get() = view!!.findViewById(R.id.list)

    val tripDetailViewModel: TripDetailViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java)
    }

    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {
        return BaseViewHolderManager<SimpleItem>(
                { parent ->
                    BasePlaceViewHolder(layoutInflater.inflate(R.layout.row_place, parent, false))
                }
        ).apply {
            onViewClicked = { _, _, item ->
                tripDetailViewModel.publishClickedMarkerItem(item)
            }
        }.let { viewHolderManager ->
            ItemAutoNotifyAdapter(viewHolderManager, listView)
        }
    }
    /**
     * Returns a copy with both the text and the numeric distance replaced, and leaves the passed
     * entity as it was.
     */
    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long): SimpleItem {
        return entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)
    }

    override val possibleComparators: List<CollectionComparator<SimpleItem>>
        get() = SimpleItem.comparators

}
