/*
 * Describes a route by distance, duration and difficulty, with name and coordinates from
 * AbstractItem.
 */
package pl.norririo.treespot.treespotframework.entities

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractItem

@Parcelize
@SuppressLint("ParcelCreator")
class Trip(
    override var id: Int,
    var distance: Double = 0.0,
    var duration: Int = 0,
    var difficulty: Int = 0
) : AbstractItem(), Parcelable {

    /**
     * Declared outside the primary constructor, so Parcelize leaves this map out of the parcel and
     * a recreated Trip starts with it empty.
     */
    val params = HashMap<String, Pair<Int, String>>()
    override val itemName: String
        get() = name
    override val itemLatitude: Double
        get() = latitude
    override val itemLongitude: Double
        get() = longitude

    override fun describeContents(): Int {
        return 0
    }
}
