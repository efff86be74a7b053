/*
 * Holds one string value linked to a parameter id and an item id, on the Entity base, passed as a
 * Parcelable.
 */
package pl.norririo.treespot.treespotframework.entities

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import pl.norririo.treespot.core.database.Entity

@Parcelize
data class StringParam(
    override val id: Int,
    var paramId: Int = -1,
    var itemId: Int = -1,
    var value: String = ""
) : Parcelable, Entity(id) {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equal only when id, paramId, itemId and value all match; hashCode folds the same four fields
     * with 31, so equal params hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringParam) return false

        if (id != other.id) return false
        if (paramId != other.paramId) return false
        if (itemId != other.itemId) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + paramId
        result = 31 * result + itemId
        result = 31 * result + value.hashCode()
        return result
    }
}
