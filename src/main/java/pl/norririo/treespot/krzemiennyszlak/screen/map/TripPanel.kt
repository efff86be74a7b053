/*
 * Shows a single SimpleTrip in a panel by hosting a TripListFragment inside
 * R.id.fragment_container. Construction adds the fragment, calls publicClose, wires the close
 * button to the same call and shifts the view down by panelHeightWithPaddings dp.
 * bindTrip(SimpleTrip) then fills the list, either at once or, if the fragment's view is not yet
 * created, by queueing the work on its onViewCreatedTransmitter. The other bind overrides leave
 * the panel unchanged.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.map

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.HeightProfile.HeightProfile
import org.jetbrains.anko.dip
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.trip.list.TripListFragment
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.BaseTripDetailPanel
import pl.norririo.treespot.treespotframework.entities.SimpleTrip
import pl.norririo.treespot.treespotframework.entities.Trip
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

class TripPanel(context: Context, fragmentManager: FragmentManager, view: View)
    : BaseTripDetailPanel(view) {

    override fun bindTrip(trip: Trip) {

    }

    override fun bindTrip(simpleTrip: SimpleTrip) {
        val onViewCreatedTransmitter = fragment.onViewCreatedTransmitter
        // Shows only this one trip, laid out horizontally with items snapping to the start edge.
        val function: (TripListFragment) -> Unit = {
            it.putPreparedItems(listOf(simpleTrip))
            it.setListOrientation(LinearLayoutManager.HORIZONTAL)
            it.setSnapOnList(Gravity.START)
        }

        val fragment = onViewCreatedTransmitter.fragment
        if (fragment is TripListFragment) {
            // Before the fragment's view exists the list cannot be filled, so the work is queued
            // in fragmentRunnables instead of run now.
            if (!onViewCreatedTransmitter.methodExecuted) {
                onViewCreatedTransmitter.fragmentRunnables.add(function as AbstractPostFragment.() -> Unit)
            } else {
                function(fragment)
            }
        }
    }

    override fun bindStartPoint(startPoint: String) {

    }

    override fun bindEndPoint(endPoint: String) {

    }

    override fun bindStartPointPosition(startPosition: LatLng) {

    }

    override fun bindEndPointPosition(endPosition: LatLng) {

    }

    override fun bindStartPointDistance(startPointDistance: Long) {

    }

    override fun bindEndPointDistance(endPointDistance: Long) {

    }

    override fun bindSegments(segments: List<RouteSegment>, onPointSelectedListener: HeightProfile.OnPointSelectedListener) {

    }

    override fun bindPois(pois: List<AbstractSimpleItem>, fragment: AbstractItemListFragment<*>) {

    }


    /**
     * Lazy, but first read in init, so one instance is created per panel and shared with bindTrip.
     */
    private val fragment: TripListFragment by lazy { TripListFragment() }
    override val panelHeightWithPaddings = 300

    init {
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        publicClose()
        val button = view.findViewById<ImageButton>(R.id.top_label_close_button)
        button.setOnClickListener { publicClose() }
        // Example: at density 2.0, dip(300) gives 600 px of downward offset.
        view.translationY = context.dip(panelHeightWithPaddings).toFloat()
    }
}
