package pl.norririo.treespot.krzemiennyszlak.screen.trip.list

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.core_framework.extensions.startWithDefaultAnimation
import pl.norririo.treespot.core_framework.list.BaseViewHolderManager
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.treespotframework.collectionSort.CollectionComparator
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.treespot.treespotframework.entities.SimpleTrip
import pl.norririo.treespot.treespotframework.extensions.putItemId
import pl.norririo.treespot.treespotframework.taskFactories.RouterMapTaskFactory

@Generated(isImplementedInPlugin = false)
open class TripListFragment : AbstractItemListFragment<SimpleTrip>() {

    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }

    override val adapter: ItemAutoNotifyAdapter<SimpleTrip> by lazy {
        val manager = BaseViewHolderManager { parent ->
            TripViewHolder(layoutInflater.inflate(R.layout.row_trip, parent, false))
        }.apply {
            onViewClicked = { _, _, simpleItem ->
                context.apply {
                    val extras = Bundle().putItemId(simpleItem.id).putTask(RouterMapTaskFactory.Tasks.SELECT_TRIP_BY_ID)
                    val intent = Intent(this, TripDetailActivity::class.java).apply { putExtras(extras) }
                    startWithDefaultAnimation(intent)
                }
            }
        }
        ItemAutoNotifyAdapter(manager, view.findViewById<RecyclerView>(R.id.list))
    }

    override val viewModel: TripListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TripListViewModel::class.java)
    }

    override var itemSqlBuilder: ItemSqlBuilder= ItemSqlBuilder()
            .withSimple()
            .withTripAttributes()
            .withPhotoId()

    override val listView: RecyclerView get() = view.findViewById(R.id.list)

    override fun copyWithNewDistance(entity: SimpleTrip, newDistance: String, newNumberDistance: Long): SimpleTrip =
            entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)

    override val possibleComparators: List<CollectionComparator<SimpleTrip>> get() = SimpleTrip.comparators
}
