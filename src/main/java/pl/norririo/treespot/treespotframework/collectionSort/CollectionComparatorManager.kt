/*
 * Maps a sort option back to its comparator by matching the option's numeric id against the held
 * list.
 */
package pl.norririo.treespot.treespotframework.collectionSort

import pl.norririo.treespot.core.database.Entity

class CollectionComparatorManager<T : Entity>(
        private val comparatorList: List<CollectionComparator<in T>>
) {

    fun getByCollectionSortOption(collectionSortOption: CollectionSortOption): CollectionComparator<in T>? {
        // The when has only an else branch, so every id goes straight to getById.
        return when (collectionSortOption.id) {
            else -> getById(collectionSortOption.id)
        }
    }

    fun getById(id: Int): CollectionComparator<in T>? {
        // When ids repeat, the earliest entry wins. An unknown id gives null.
        return comparatorList.firstOrNull { it.id == id }
    }
}
