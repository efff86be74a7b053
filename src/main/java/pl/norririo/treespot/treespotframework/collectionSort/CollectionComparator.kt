/*
 * Pairs a named, numbered sort choice with its comparison function, and can reduce itself to a
 * parcelable option holding only the name and id.
 */
package pl.norririo.treespot.treespotframework.collectionSort

import pl.norririo.treespot.core.database.Entity

class CollectionComparator<T : Entity>(
        val name: String,
        val id: Int,
        val comparator: (T, T) -> Int
) {

    fun createCollectionSortOption(): CollectionSortOption {
        return CollectionSortOption(name, id)
    }
}
