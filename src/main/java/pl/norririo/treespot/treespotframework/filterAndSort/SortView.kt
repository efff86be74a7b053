/*
 * Contract for a sort chooser: the chosen option or null, plus a stream of button titles.
 */
package pl.norririo.treespot.treespotframework.filterAndSort

import io.reactivex.Observable

import pl.norririo.treespot.treespotframework.collectionSort.CollectionSortOption

interface SortView {
    fun gatherSortOption(): CollectionSortOption?
    fun getButtonTitleEmitter(): Observable<String>
}
