/*
 * Hosts the trip detail screen by pairing a content fragment and a map fragment with a view model
 * shared through the activity. It builds its layout through a CoreInflater set up with the sliding
 * panel layouts.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.detail

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailContentFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.entities.SimpleTrip

class TripDetailFragment : AbstractTripDetailFragment<SimpleItem, SimpleTrip>() {

    override var tripDetailContentFragment: AbstractTripDetailContentFragment = TripDetailContentFragment()

    override var tripDetailMapFragment: AbstractTripDetailMapFragment<SimpleTrip, SimpleItem> = TripDetailMapFragment()

    /**
     * This throws if the fragment is not attached to an activity; the class and scope match
     * TripDetailContentFragment's, so both fragments get one shared instance.
     */
    override val viewModel: TripDetailViewModel by lazy { ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java) }

    override val coreInflater: CoreInflater by lazy {
        CoreInflater(context)
                .withSlidingPanel(
                        R.layout.trip_detail_sliding_panel,
                        R.layout.trip_detail_sliding_panel_content
                )
    }

    /**
     * The passed inflater and container go unused, so the view is built through coreInflater and
     * the sliding panel setup above applies to the base container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return coreInflater.inflate(R.layout.base_fragment_container)
    }

}
