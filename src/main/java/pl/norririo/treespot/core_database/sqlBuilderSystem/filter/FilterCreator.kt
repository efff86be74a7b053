/*
 * Keeps at most one FilterOption per key, in insertion order, and turns them into Where clauses
 * each time getWheres is called.
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.filter

import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where

/**
 * Filter options keyed by column, like SortCreator: a second option for a column replaces the first.
 */
class FilterCreator {

    /**
     * LinkedHashMap keeps first-insert order, and a replaced column keeps its old position.
     */
    private val filterMap = LinkedHashMap<String, FilterOption>()

    fun getWheres(): Collection<Where> = filterMap.values.map { it.toWhere() }

    fun clearFilter() = filterMap.clear()

    fun clear() = clearFilter()

    fun addToFilter(option: FilterOption) {
        filterMap[option.column] = option
    }

    fun addToFilter(tableColumn: String, option: (String) -> FilterOption) {
        // The map key is tableColumn even if the option the lambda builds names another column.
        filterMap[tableColumn] = option(tableColumn)
    }

    fun removeFromFilter(column: String) {
        filterMap.remove(column)
    }

    /**
     * Replaces the target's options with this one's. The option objects themselves are shared.
     */
    fun copyTo(filterCreator: FilterCreator) {
        filterCreator.filterMap.apply {
            clear()
            putAll(filterMap)
        }
    }
}
