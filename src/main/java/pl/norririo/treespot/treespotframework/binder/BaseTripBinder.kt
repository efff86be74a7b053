/*
 * Binds trip entities into a list-item view on top of the base item binding, adding the trip's
 * distance and duration. bind runs the parent binding first, then, for SimpleTrip or Trip
 * entities, writes the formatted values into views found by id. Each value's text and icon are
 * shown together, or hidden together when the value is not positive. The view ids default to
 * shared layout resources and can be overridden for other layouts.
 */
package pl.norririo.treespot.treespotframework.binder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import pl.norririo.treespot.core_framework.extensions.toDistanceStringFormat
import pl.norririo.treespot.core_framework.extensions.toDurationStringFormat
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.entities.SimpleTrip
import pl.norririo.treespot.treespotframework.entities.Trip
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

open class BaseTripBinder<T : AbstractSimpleItem>(
        itemView: View,
        hidePagerWhenNoPhoto: Boolean = true,
        nameId: Int = R.id.item_name,
        imageId: Int = R.id.item_image,
        addressId: Int = R.id.item_address,
        categoryIconId: Int = R.id.item_category_icon,
        distanceTextSwitcherId: Int = R.id.item_distance_from_user_switcher,
        distanceTextViewId: Int = R.id.item_distance_from_user,
        itemDistanceFromUserIcon: Int = R.id.item_distance_from_user_icon,
        itemDistanceIconId: Int = R.id.item_distance_icon,
        itemDistanceTextViewId: Int = R.id.item_distance,
        itemDurationIconId: Int = R.id.item_duration_icon,
        itemDurationTextViewId: Int = R.id.item_duration,
) : BaseItemBinder<T>(itemView, hidePagerWhenNoPhoto, nameId, imageId, addressId, categoryIconId, distanceTextSwitcherId, distanceTextViewId, itemDistanceFromUserIcon) {

    /**
     * Each view is looked up once, on first use. A layout without the id gives null, and the
     * setters then skip it through their safe calls.
     */
    protected val distanceTextView by lazy { itemView.findViewById<TextView>(itemDistanceTextViewId) }
    protected val durationTextView by lazy { itemView.findViewById<TextView>(itemDurationTextViewId) }
    protected val durationIcon by lazy { itemView.findViewById<ImageView>(itemDurationIconId) }
    protected val distanceIcon by lazy { itemView.findViewById<ImageView>(itemDistanceIconId) }

    override fun bind(entity: T) {
        super.bind(entity)

        // Any T that is neither SimpleTrip nor Trip keeps only the base binding, and its distance
        // and duration views stay as they were.
        when (entity) {
            is SimpleTrip -> {
                setTripDistance(distanceTextView, entity.distance)
                setTripDuration(durationTextView, entity.duration)
            }
            is Trip -> {
                setTripDistance(distanceTextView, entity.distance)
                setTripDuration(durationTextView, entity.duration)
            }
        }
    }

    private fun setTripDuration(view: TextView?, duration: Int) {
        view?.apply {
            when {
                // A duration of 0 or less hides both the text and its icon. A positive one, such
                // as 90, shows the formatted text with the icon.
                duration > 0 -> {
                    text = duration.toDurationStringFormat()
                    durationIcon?.isVisible = true
                    isVisible = true
                }
                else -> {
                    durationIcon?.isVisible = false
                    isVisible = false
                }
            }
        }
    }

    private fun setTripDistance(view: TextView?, distance: Double) {
        view?.apply {
            when {
                // A distance of 0 or less hides text and icon. For example, 2.5 reaches the
                // formatter as 2500.0.
                distance > 0 -> {
                    // distance is kept in kilometres, the formatter expects metres
                    text = (distance * 1000).toDistanceStringFormat()
                    distanceIcon?.isVisible = true
                    isVisible = true
                }
                else -> {
                    distanceIcon?.isVisible = false
                    isVisible = false
                }
            }
        }
    }
}
