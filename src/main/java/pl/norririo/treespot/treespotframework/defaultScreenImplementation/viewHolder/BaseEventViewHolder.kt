/*
 * Event list view holder whose binder writes the start date from the entity itself instead of the
 * supplied string.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.viewHolder

import android.view.View
import android.widget.TextView

import java.text.SimpleDateFormat

import pl.norririo.treespot.treespotframework.binder.BaseEventBinder
import pl.norririo.treespot.treespotframework.binder.BaseItemBinder
import pl.norririo.treespot.treespotframework.entities.SimpleEvent

open class BaseEventViewHolder(itemView: View) : AbstractItemViewHolder<SimpleEvent>(itemView) {

    override val itemBinder : BaseItemBinder<SimpleEvent> = object : BaseEventBinder<SimpleEvent>(itemView) {
        override fun setStartDate(dateStartTextView: TextView?, stringStartDate: String, entity: SimpleEvent) {
            // Ignores stringStartDate and formats dateStart as year-month-day in the default
            // locale. When dateStart is null, the TextView is left unchanged.
            entity.dateStart?.let { dateStartTextView?.text = SimpleDateFormat("yyyy-MM-dd").format(it) }
        }
    }
}
