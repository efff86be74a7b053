/*
 * Shows an event's details. The base item detail fragment renders the item, and this subclass adds
 * a start-date line. It reads the activity-scoped EventDetailViewModel, so it must be attached to
 * an activity when viewModel is first read.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.event.detail

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.view.View
import android.widget.TextView

import java.text.SimpleDateFormat

import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.place.detail.ItemDetailFragment
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.treespot.treespotframework.entities.Item

class EventDetailFragment : ItemDetailFragment() {

    override val viewModel: AbstractItemDetailViewModel<Item> by lazy {
        // activity!! throws if the fragment is detached at first access.
        ViewModelProviders.of(activity!!).get(EventDetailViewModel::class.java)
    }

    override val layoutId: Int
        get() = R.layout.fragment_event_detail

    @SuppressLint("SetTextI18n")
    override fun onItemLoaded(item: Item) {
        super.onItemLoaded(item)
        if (item.dateStart != null) {
            view!!.findViewById<TextView>(R.id.item_date_start_label).visibility = View.VISIBLE
            // Formats with 24-hour time, in the device's default locale and time zone.
            val dateStart = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.dateStart)
            view!!.findViewById<TextView>(R.id.item_date_start_label).text = "Wydarzenie rozpoczyna się $dateStart"
        } else {
            // GONE removes the label from layout and also hides a label left visible by an earlier
            // item.
            view!!.findViewById<TextView>(R.id.item_date_start_label).visibility = View.GONE
        }
    }

}
