/*
 * Category dialog that, once dismissed, publishes its gathered filter option, if any, as a
 * one-element list and then signals the dismissal.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.filter

import android.content.DialogInterface

class MapFilterCategoryDialog: FilterCategoryDialog() {

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)


        gatherFilterOptions()?.also {
                viewModel.filterSubject.onNext(listOf(it))
        }

        viewModel.dismissedDialogSubject.onNext(true)
    }
}
