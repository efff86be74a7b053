/*
 * Carries a sort option's name and id as a Parcelable whose Parcel code Parcelize generates.
 */
package pl.norririo.treespot.treespotframework.collectionSort

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class CollectionSortOption(
        val name: String,
        val id: Int
) : Parcelable
