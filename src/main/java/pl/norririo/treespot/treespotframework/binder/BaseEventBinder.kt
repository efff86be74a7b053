/*
 * Extends the item binder with start and end date texts for events. After the base fields are
 * bound, a SimpleEvent supplies its two date strings, which pass through overridable setters into
 * optional text views. Entities that are not a SimpleEvent leave the date views untouched.
 */
package pl.norririo.treespot.treespotframework.binder

import android.view.View
import android.widget.TextView

import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.entities.SimpleEvent
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

open class BaseEventBinder<T : AbstractSimpleItem> constructor(
        itemView: View,
        hidePagerWhenNoPhoto: Boolean = true,
        nameId: Int = R.id.item_name,
        imageId: Int = R.id.item_image,
        addressId: Int = R.id.item_address,
        categoryIconId: Int = R.id.item_category_icon,
        distanceTextSwitcherId: Int = R.id.item_distance_from_user_switcher,
        distanceTextViewId: Int = R.id.item_distance_from_user,
        itemDistanceFromUserIcon: Int = R.id.item_distance_from_user_icon
) : BaseItemBinder<T>(itemView, hidePagerWhenNoPhoto, nameId, imageId, addressId, categoryIconId, distanceTextSwitcherId, distanceTextViewId, itemDistanceFromUserIcon) {
    open val dateStartId: Int
        get() = R.id.item_date_start
    open val dateEndId: Int
        get() = R.id.item_date_end

    /**
     * Looked up once, when the binder is constructed, through the open id getters. A missing view
     * gives null, and the setters' safe calls then skip that date.
     */
    val dateStartTextView: TextView? = itemView.findViewById(dateStartId)
    val dateEndTextView: TextView? = itemView.findViewById(dateEndId)

    override fun bind(entity: T) {
        super.bind(entity)
        // The when yields a (start, end) pair only for SimpleEvent; for any other entity it yields
        // null, and both setters are skipped.
        when (entity) {
            is SimpleEvent -> entity.stringDateStart to entity.stringDateEnd
            else -> null
        }?.let {
            setStartDate(dateStartTextView, it.first, entity)
            setEndDate(dateEndTextView, it.second, entity)
        }
    }

    open fun setEndDate(dateEndTextView: TextView?, stringEndDate: String, entity: T) {
        dateEndTextView?.text = stringEndDate
    }

    open fun setStartDate(dateStartTextView: TextView?, stringStartDate: String, entity: T) {
        dateStartTextView?.text = stringStartDate
    }
}
