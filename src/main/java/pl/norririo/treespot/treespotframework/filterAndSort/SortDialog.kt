/*
 * A dialog fragment that lists sort options taken from its arguments. Picking an item stores its
 * index and emits the item's name for the button title. gatherSortOption then returns that option,
 * or null while nothing has been picked.
 */
package pl.norririo.treespot.treespotframework.filterAndSort

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment

import com.afollestad.materialdialogs.MaterialDialog

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import pl.norririo.treespot.treespotframework.collectionSort.CollectionSortOption
import pl.norririo.treespot.treespotframework.extensions.getSortOptions

class SortDialog : DialogFragment(), SortView {
    var possibleSortOptions: List<CollectionSortOption> = emptyList()
    /**
     * -1 means nothing has been picked yet.
     */
    var selectedItem = -1
    /**
     * A PublishSubject delivers only titles picked after a subscriber attaches.
     */
    private val titleSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * takeIf gives null while selectedItem is -1; picking the second item sets it to 1 and returns
     * possibleSortOptions[1].
     */
    override fun gatherSortOption(): CollectionSortOption? = possibleSortOptions.takeIf { selectedItem >= 0 }?.get(selectedItem)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Arguments must be set before the dialog is created, or this line throws.
        possibleSortOptions = arguments!!.getSortOptions()
        return MaterialDialog.Builder(context!!)
                .items(possibleSortOptions.map { it.name })
                .itemsCallback { materialDialog, view, i, charSequence ->
                    selectedItem = i
                    titleSubject.onNext(charSequence.toString())
                }.build()
    }

    override fun getButtonTitleEmitter(): Observable<String> = titleSubject
}
