/*
 * Adapts the shared global-map screen to trips and items by supplying a marker creator, a view
 * model scoped to the host activity, and a trip panel built on an inflated pager view. These are
 * lazy properties, so they are built the first time they are read, and context, mapView and
 * activity must be ready by then. After the view is created, the pager is added to the root view,
 * the title is published and the map toolbar is switched off. When points load, the navigate
 * button is linked to the first item and onMapContentReady is then called.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.map

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.Poi.PoiCreator

import pl.norririo.treespot.core_framework.extensions.startGoogleMapNavigation
import pl.norririo.treespot.krzemiennyszlak.CustomIconGenerator
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.detail.SimpleItemInfoWindowAdapter
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.BaseTripDetailPanel
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.entities.SimpleTrip
import pl.norririo.treespot.treespotframework.extensions.putItemId
import pl.norririo.treespot.treespotframework.extensions.startWithBundle

class GlobalMapFragment : AbstractGlobalMapFragment<SimpleTrip, SimpleItem>() {


    override val poiCreator: PoiCreator<SimpleItem> by lazy {
        val generator = createIconGenerator()
        val adapter = SimpleItemInfoWindowAdapter<SimpleItem>(context)
        // A marker click handler returns true, and choosing an item opens the detail screen with
        // that item's id put into a bundle.
        PoiCreator(mapView, context, adapter, 4, onMarkerClick = { true }, onItemSelected = { item, _ ->
            context.startWithBundle(Bundle().putItemId(item.id), ItemDetailActivity::class.java)
        }, iconGenerator = generator)
    }

    override val viewModel: AbstractMapViewModel<SimpleTrip, SimpleItem> by lazy {
        // The view model is tied to the activity, so every fragment of that activity gets the same
        // GlobalMapViewModel instance. activity!! throws if the fragment is not attached.
        ViewModelProviders.of(activity!!).get(GlobalMapViewModel::class.java)
    }

    val pagerView: View by lazy {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.custom_managable_item_pager_view_layout, null)
    }
    override val tripPanel: BaseTripDetailPanel by lazy {
        TripPanel(context, childFragmentManager, pagerView)
    }
    override val baseMapLayoutId: Int = R.layout.base_map_layout
    override val layoutId: Int
        get() = R.layout.fragment_map

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ViewGroup).addView(pagerView)
        viewModel.publishTitle(getString(R.string.map))
        mapView.runOnMap {
            it.uiSettings.isMapToolbarEnabled = false
        }
    }

    override fun onPoiLoaded(items: List<SimpleItem>) {
        super.onPoiLoaded(items)
        // With an empty list the button keeps any listener it had before. Otherwise it starts
        // navigation to the first item's position, which must not be null.
        if (items.isNotEmpty())
            view.findViewById<Button>(R.id.navigate_button).setOnClickListener {
                context.startGoogleMapNavigation(items[0].position!!)
            }
        onMapContentReady()
    }

    fun createIconGenerator(): IconGenerator<SimpleItem> {
        val generator = CustomIconGenerator<SimpleItem>(context)
        generator.setIconStyle(with(IconStyle.Builder(context)) {
            setClusterBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
            setClusterStrokeColor(Color.BLACK)
            build()
        }
        )
        return generator
    }
}
