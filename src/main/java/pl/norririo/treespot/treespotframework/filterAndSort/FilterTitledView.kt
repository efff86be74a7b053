/*
 * A filter view that also emits text for its button title.
 */
package pl.norririo.treespot.treespotframework.filterAndSort

import io.reactivex.Observable

interface FilterTitledView : FilterView {
    fun getButtonTitleEmitter(): Observable<String>
}
