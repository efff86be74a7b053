/*
 * Holds one place or event record with location, contact details, dates, categories and
 * multimedia, and can be passed between Android components as a Parcelable. Its name and
 * coordinates are exposed through the AbstractItem accessors, and putItemToCalendar hands the
 * start and end dates to the device calendar as a new busy event prefilled with the item name.
 */
package pl.norririo.treespot.treespotframework.entities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.parcel.Parcelize
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.entities.Multimedia
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractItem
import java.util.Date

/**
 * Parcelize generates the CREATOR, so the lint check for a missing one is silenced.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Item(
        override var id: Int = 0,
        override var categoryId: Int = 0,
        override var parentId: Int = 0,
        override var position: LatLng? = null,
        override var postalCode: String = "",
        override var www: String = "",
        override var email: String = "",
        override var recommended: Int = 0,
        override var name: String = "",
        override var address: String = "",
        override var city: String = "",
        override var hasPhoto: Boolean = false,
        override var dateExpire: Date? = null,
        override var dateModify: Date? = null,
        override var dateAdd: Date? = null,
        override var phone: String = "",
        override var description: String = "",
        override var categoryType: CategoryType = CategoryType.ERROR,
        override var dateEnd: Date? = null,
        override var dateStart: Date? = null,
        override var objectId: Int = 0,
        override var categoriesIds: List<ItemCategory> = emptyList(),
        override var multimediaList: List<Multimedia> = emptyList()
) : AbstractItem(id) {

    override val itemName get() = name

    /**
     * Reads the inherited latitude rather than the position field declared here.
     */
    override val itemLatitude get() = latitude

    override val itemLongitude get() = longitude

    fun putItemToCalendar(context: Context): Boolean {
        // Date.time gives epoch milliseconds, the unit the calendar begin and end extras take.
        val startTime = dateStart?.time
        val endTime = dateEnd?.time

        // Both dates are required; an item with only dateStart set returns false and opens
        // nothing.
        if (startTime != null && endTime != null) {
            context.startActivity(Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
                    .putExtra(CalendarContract.Events.TITLE, name)
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY))
            // True means the calendar insert screen was requested, not that the user saved the
            // event.
            return true
        }
        return false
    }

}
