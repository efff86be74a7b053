/*
 * Supplies the trip detail content panel's views, view model, item stream and binder to its
 * abstract base, each resolved lazily on first access. The view model is scoped to the hosting
 * activity, so this is the same instance that TripDetailFragment obtains.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.detail

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.reactivex.Observable

import pl.norririo.treespot.core_framework.state.ScreenModel
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.binder.BaseTripBinder
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailContentFragment
import pl.norririo.treespot.treespotframework.entities.Trip

class TripDetailContentFragment : AbstractTripDetailContentFragment() {

    /**
     * This looks up the fragment's root view, so it must first be read after the view is created,
     * and lazy keeps that first result even if the view is later recreated.
     */
    override val dragPanel: View by lazy {
        view.findViewById<TextView>(R.id.item_name)
    }

    override val scrollView: NestedScrollView by lazy {
        view.findViewById<NestedScrollView>(R.id.item_detail_scroll_panel)
    }

    override val viewModel: TripDetailViewModel by lazy { ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java) }

    override val itemEmitter: Observable<out ScreenModel<Trip>> by lazy {
        viewModel.itemEmitter
    }

    override fun setPhotoPager(trip: Trip) {

    }

    override val tripBinder: BaseTripBinder<Trip> by lazy {
        object : BaseTripBinder<Trip>(view as ViewGroup) {
            override var defaultDistanceFromUserTextColor: Int = ContextCompat.getColor(this@TripDetailContentFragment.context, R.color.thunderbird)
        }
    }

    override val layoutId: Int = R.layout.fragment_trip_detail_content
}
