/*
 * Keeps one sort option per column in a map keyed by column name. Adding an option for a column
 * that already has one replaces it, so every column sorts in one direction at most.
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.sorter

class SortCreator {

    protected val sortMap: MutableMap<String, SortOption> = mapOf<String, SortOption>().toMutableMap()

    fun getSortOptions(): Collection<SortOption> = sortMap.values

    fun clearFilter() = sortMap.clear()

    fun addToSorter(sortOption: SortOption) {
        sortMap[sortOption.column] = sortOption
    }

    fun addToSorter(column: String, func: (String) -> SortOption) {
        sortMap[column] = func(column)
    }

    fun removeFromSorter(column: String) {
        if (sortMap.containsKey(column))
            sortMap.remove(column)
    }

    /**
     * Replaces the target's options with this creator's. The SortOption objects themselves are
     * shared, not duplicated.
     */
    fun copyTo(sortCreator: SortCreator) {
        sortCreator
                .sortMap
                .apply {
                    clear()
                    putAll(sortMap)
                }
    }

}
