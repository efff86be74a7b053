/*
 * Sorts a list of entities in place by a chain of comparators, where each later comparator only
 * breaks ties left by the earlier ones.
 */
package pl.norririo.treespot.treespotframework.collectionSort

import java.util.Comparator

import pl.norririo.treespot.core.database.Entity

class EntitySorter<T : Entity> {

    var sortComparators: List<Comparator<T>> = mutableListOf()
    var list: MutableList<T> = mutableListOf()

    /**
     * A list passed in replaces the stored one, and the stored list is sorted and returned. With
     * no comparators, it comes back unsorted.
     */
    fun sort(toSort: MutableList<T>? = null): MutableList<T> {
        toSort?.let { list = toSort }

        val combinedComparator: Comparator<T>

        when {
            sortComparators.isEmpty() -> return list
            sortComparators.size > 1 -> {
                combinedComparator = sortComparators.combineComparators()
            }
            else -> combinedComparator = sortComparators[0]
        }

        list.sortWith(combinedComparator)

        return list
    }

    private fun List<Comparator<T>>.combineComparators(): Comparator<T> {
        var combinedComparator = this[0]

        // Chains the comparators with then, so for byName followed by byId, equal names fall back
        // to id order.
        for (i in 1 until this.size) {
            combinedComparator = combinedComparator.then(this[i])
        }

        return combinedComparator
    }
}
