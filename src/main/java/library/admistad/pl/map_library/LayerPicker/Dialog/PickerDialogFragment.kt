package library.admistad.pl.map_library.LayerPicker.Dialog

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Shows the dialog of the builder it is given. Recreated by the system without one, it closes.
 */
class PickerDialogFragment : DialogFragment() {

    var builder: MaterialDialog.Builder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (builder == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = builder?.build() ?: super.onCreateDialog(savedInstanceState)
}
