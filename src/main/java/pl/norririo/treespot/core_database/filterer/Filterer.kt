/*
 * Offers two ways to filter. OnDatabase forwards filter options into a SqlBuilder that it changes
 * in place. OnCollection keeps named predicates and applies them to an in-memory collection, and
 * re-adding a key replaces that key's predicate.
 */
package pl.norririo.treespot.core_database.filterer

import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder

sealed class Filterer{

    class OnDatabase(
        private val sqlBuilder: SqlBuilder
    ): Filterer(){
        fun addFilter(filterOption: FilterOption) {
            sqlBuilder.addFilterOption(filterOption)
        }

        fun addFilters(filterOptions: List<FilterOption>) {
            filterOptions.forEach { option ->
                sqlBuilder.addFilterOption(option)
            }
        }

        fun removeFilter(column:String){
            sqlBuilder.removeFilterOption(column)
        }

        /**
         * Hands the same builder instance, with every filter added so far, to the callback right
         * away.
         */
        fun getFilteredBuilder(callback: (SqlBuilder) -> Unit) {
            callback(sqlBuilder)
        }
    }

    class OnCollection<T>(
        collection: Collection<T>
    ): Filterer(){
        var collection: Collection<T> = collection
        private val predicates = HashMap<String, (T) -> Boolean>()

        fun addFilter(key: String, predicate: (T) -> Boolean) {
            predicates[key] = predicate
        }

        fun removeFilter(key: String){
            predicates.remove(key)
        }

        fun setCollectionAndFilter(collection: Collection<T>) =
            apply { this.collection = collection }.filter()

        /**
         * An item is kept only if every predicate accepts it; with no predicates, all items pass.
         */
        fun filter(): List<T> =
            collection.asSequence().filter { predicates.values.all { predicate -> predicate(it) } }.toList()
    }
}
