/*
 * Holds a parent category with its child categories as a Parcelable. Its Entity id is taken from
 * the parent category's id when it is constructed.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.treespotframework.entities.ItemCategory

@SuppressLint("ParcelCreator")
@Parcelize
class ItemCategoryWithChilds constructor(
        var parentCategory: ItemCategory,
        var childCategories: List<ItemCategory>
) : Entity(parentCategory.id), Parcelable {

    /**
     * Equality and hashing are left to Entity, so the child list plays no part in them.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

}
