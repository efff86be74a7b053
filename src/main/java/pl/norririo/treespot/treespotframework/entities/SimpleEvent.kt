/*
 * Defines a parcelable event item for lists and maps, with optional start and end dates kept both
 * as Date and as text. It also supplies comparators that sort events by name, start date or
 * distance from the user.
 */
package pl.norririo.treespot.treespotframework.entities

import android.annotation.SuppressLint
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.parcel.Parcelize
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.collectionSort.CollectionComparator
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import java.util.Date

@Parcelize
@SuppressLint("ParcelCreator")
data class SimpleEvent(override var id: Int,
                       var dateStart: Date? = null,
                       var dateEnd: Date? = null,
                       var stringDateStart: String = "",
                       var stringDateEnd: String = "",
                       override val distanceFromUser: String = "",
                       override var categoryId: Int = 0,
                       override var name: String = "",
                       override var address: String = "",
                       override var recommended: Int = 0,
                       override val numberDistanceFromUser: Long = -1L,
                       override var position: LatLng? = null,
                       override var hasPhoto: Boolean = false,
                       override var photoId: Int = -1) : AbstractSimpleItem() {

    /**
     * The three item* getters expose this event through the base type's fields; latitude and
     * longitude are inherited from AbstractSimpleItem.
     */
    override val itemName: String
        get() = name

    override val itemLatitude: Double
        get() = latitude

    override val itemLongitude: Double
        get() = longitude

    companion object {
        /**
         * A new list is built on each call, and labels come from the application's string
         * resources, so the application must exist first.
         */
        fun getComparators(): List<CollectionComparator<SimpleEvent>> {
            val list = mutableListOf<CollectionComparator<SimpleEvent>>()
            // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
            list.add(CollectionComparator(BaseTreespotApplication.application.getString(R.string.name), 1) { o1, o2 -> o1.name.compareTo(o2.name) })
            // Events without a start date come first.
            list.add(CollectionComparator(BaseTreespotApplication.application.getString(R.string.date), 2) { o1, o2 -> compareValues(o1.dateStart, o2.dateStart) })
            // Events left at the default distance of -1 sort before every non-negative distance;
            // the explicit branches give -1, 0 or 1 without subtracting Longs.
            list.add(CollectionComparator(BaseTreespotApplication.application.getString(R.string.length), 3) { o1, o2 ->
                if (o1.numberDistanceFromUser < o2.numberDistanceFromUser) -1 else if (o1.numberDistanceFromUser == o2.numberDistanceFromUser) 0 else 1
            })
            return list
        }
    }
}
