/*
 * Parcelable database entity holding an integer value of a parameter for an item; both references
 * default to -1.
 */
package pl.norririo.treespot.treespotframework.entities

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import pl.norririo.treespot.core.database.Entity

@Parcelize
data class IntParam(
        override val id: Int,
        var paramId: Int = -1,
        var itemId: Int = -1,
        var value: Int = 0
) : Entity(id),
     Parcelable
