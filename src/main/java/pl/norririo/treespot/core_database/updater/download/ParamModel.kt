/*
 * Parcelable parameter entry from the update/colors endpoint, carrying integer values.
 */
package pl.norririo.treespot.core_database.updater.download

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ParamModel(val param_id: Int, val param_name: String, val name: String, val values: IntArray): Parcelable
