/*
 * Narrows the event list to planner items: it turns on planner mode, swaps in an events-specific
 * empty layout and adds filters to the parent's query.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.planner.planner_fragments

import pl.norririo.framework.database.types.ItemType
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.event.list.EventListFragment

class PlannerEventsFragment :EventListFragment() {

    override val emptyLayoutId: Int = R.layout.empty_events_list_layout

    override fun getEnablePlanner() = true

    /**
     * Starts from the parent's builder, which superclass initialisation has already set, then adds
     * an EVENT type filter and a planner filter.
     */
    override var itemSqlBuilder: ItemSqlBuilder =
            super.itemSqlBuilder.filterByType { FilterOption.EQ(it, ItemType.EVENT) }.filterByPlanner()
}
