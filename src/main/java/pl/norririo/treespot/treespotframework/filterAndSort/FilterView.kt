/*
 * Contract for views that return their selected filter, or null.
 */
package pl.norririo.treespot.treespotframework.filterAndSort

import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption

interface FilterView {
    fun gatherFilterOptions(): FilterOption?
}
