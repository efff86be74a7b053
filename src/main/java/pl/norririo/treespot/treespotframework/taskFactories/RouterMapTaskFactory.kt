/*
 * Pairs two fragment lambdas with string keys. One lambda drives a trip-detail map fragment's
 * tripSelector. The other repeats the category-type list load and uses ItemListTaskFactory's
 * LOAD_BY_CATEGORY_TYPE key, so both factories give that key the same filtering behaviour.
 */
package pl.norririo.treespot.treespotframework.taskFactories

import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment

class RouterMapTaskFactory {

    companion object {

        /**
         * startObserving is called on the selector before selectTrip gets the id, each time this
         * lambda runs.
         */
        val loadByItemId = { id: Int, self: AbstractTripDetailMapFragment<*, *> ->
            self.tripSelector.startObserving()
            self.tripSelector.selectTrip(id)
        } to Tasks.SELECT_TRIP_BY_ID

        val loadByCategoryType = { type: CategoryType, self: AbstractSimpleItemListFragment<*> ->
            self.loadItems {
                it.filterByType { s ->
                    FilterOption.EQ(s, type)
                }
            }
        } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE

    }

    interface Tasks {
        companion object {
            val SELECT_TRIP_BY_ID = "SELECT_TRIP_BY_ID"
        }
    }

}
