/*
 * Narrows the place list to planner items: it turns on planner mode, swaps in a places-specific
 * empty layout and adds filters to the parent's query.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.planner.planner_fragments

import pl.norririo.framework.database.types.ItemType
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.place.placeList.PlaceListFragment

class PlannerPlacesFragment : PlaceListFragment() {

    override fun getEnablePlanner() = true

    override val emptyLayoutId: Int = R.layout.empty_places_list_layout

    /**
     * Starts from the parent's builder, which superclass initialisation has already set, then adds
     * a PLACE type filter and a planner filter.
     */
    override var itemSqlBuilder: ItemSqlBuilder =
            super.itemSqlBuilder.filterByType { FilterOption.EQ(it, ItemType.PLACE) }.filterByPlanner()
}
