/*
 * Describes a parcelable list entry whose item accessors return its name and the base class's
 * coordinates, with equality set by the base check plus the id. The companion turns any
 * AbstractSimpleItem into this concrete type and supplies the sort options by name and by numeric
 * distance.
 */
package pl.norririo.treespot.treespotframework.entities

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

import pl.norririo.treespot.treespotframework.collectionSort.CollectionComparator
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

@Parcelize
@SuppressLint("ParcelCreator")
data class SimpleItem(
    override var id: Int,
    override var categoryId: Int = 0,
    override var name: String = "",
    override var address: String = "",
    override var city: String = "",
    override var recommended: Int = 0,
    override val distanceFromUser: String = "",
    override val numberDistanceFromUser: Long = -1L,
    override var position: LatLng? = null,
    override var hasPhoto: Boolean = false,
    override var photoId: Int = -1,
    @Transient override val customAttributes: @RawValue HashMap<String, Any?> = HashMap()
) : AbstractSimpleItem(), Parcelable {

    override val itemName: String
        get() = name
    override val itemLatitude: Double
        get() = latitude
    override val itemLongitude: Double
        get() = longitude

    /**
     * This replaces the data-class generated equality, so name, address and the other constructor
     * fields are ignored; items match only when the base check passes and the ids agree.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleItem) return false
        if (!super.equals(other)) return false

        return id == other.id
    }

    /**
     * Adds id to the base hash, mirroring equals, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + id
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Arguments are positional and must follow the constructor order; the same
         * customAttributes map instance is handed over, so source and copy share it.
         */
        fun fromAbstractSimpleItem(abstractSimpleItem: AbstractSimpleItem) = abstractSimpleItem.run {
            SimpleItem(
                id,
                categoryId,
                name,
                address,
                city,
                recommended,
                distanceFromUser,
                numberDistanceFromUser,
                position,
                hasPhoto,
                photoId,
                customAttributes
            )
        }

        /**
         * A fresh list is built on every read. Distances are compared by branches, not
         * subtraction, which could overflow on Long; e.g. 150 vs 300 gives -1, and an item left at
         * the default -1 sorts before any measured distance.
         */
        val comparators: List<CollectionComparator<SimpleItem>> get() {
            return mutableListOf<CollectionComparator<SimpleItem>>().apply {
                add(
                    CollectionComparator("Nazwa", 1) { o1, o2 -> o1.name.compareTo(o2.name) }
                )
                add(
                    CollectionComparator("Odległość", 2) { o1, o2 ->
                        when {
                            o1.numberDistanceFromUser < o2.numberDistanceFromUser -> -1
                            o1.numberDistanceFromUser == o2.numberDistanceFromUser -> 0
                            else -> 1
                        }
                    }
                )
            }
        }
    }
}
