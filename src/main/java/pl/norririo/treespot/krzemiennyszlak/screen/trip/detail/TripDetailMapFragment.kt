/*
 * Sets up the trip detail map screen by giving its base map fragment the view models, layouts,
 * adapters and callbacks it needs. When route segments load, their points are joined into a height
 * profile. Choosing a point on that profile moves a single marker and the camera on the map. A
 * loaded trip adds a photo gallery, and loaded items fill a POI pager. Once the view exists, the
 * fragment builds a three-button radial menu, makes map taps toggle full screen, and shifts two
 * map buttons when the compass appears or hides.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.detail

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageButton

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import library.admistad.pl.map_library.CameraUpdate.zoom
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.HeightProfile.HeightProfile
import library.admistad.pl.map_library.HeightProfile.LatLngAlt

import org.jetbrains.anko.dip

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core.extensions.compatColor
import pl.norririo.treespot.core_framework.router.RoutePoint
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.krzemiennyszlak.screen.map.GlobalMapViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.navigation.BaseNavigationDialog
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.navigation.BaseNavigationDialogViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailViewModel
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.entities.SimpleTrip
import pl.norririo.treespot.treespotframework.entities.Trip
import pl.norririo.treespot.treespotframework.extensions.putItemId
import pl.norririo.treespot.treespotframework.extensions.startWithBundle
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment

class TripDetailMapFragment : AbstractTripDetailMapFragment<SimpleTrip, SimpleItem>() {

    /**
     * Stays null until the first height profile selection creates it, and is then moved to each
     * later selection instead of being added again.
     */
    var heightMarker :Marker? = null

    /**
     * Always returns false, so the fragment reports a marker click as not handled.
     */
    override val onMarkerClick: (SimpleItem) -> Boolean = {
        false
    }

    /**
     * The marker argument is ignored, and the detail screen is opened with only the item's id in
     * its bundle.
     */
    override val onInfoWindowClick: (Marker, SimpleItem) -> Unit = { _ , item  ->
        context
                .startWithBundle(Bundle().putItemId(item.id) , ItemDetailActivity::class.java)
    }

    override val showStartEndMarkers: Boolean = true

    override val poiFragment: AbstractItemListFragment<SimpleItem> = PoiFragment()

    override val itemDetailActivityClass: Class<*> = ItemDetailActivity::class.java

    override val infoWindowAdapter: AbstractClusterInfoAdapter<SimpleItem> by lazy { SimpleItemInfoWindowAdapter<SimpleItem>(context) }

    override val baseMapLayoutId: Int = R.layout.base_trip_map_layout

    override val layoutId: Int = R.layout.fragment_trip_detail_map

    /**
     * Passed to createMenu in onViewCreated as the radius of the radial trip menu.
     */
    override val menuRadius: Int = 65

    /**
     * These view models come from the activity, so other fragments in the same activity share
     * them. Because they are lazy, activity!! is only evaluated on first access, and it throws if
     * the fragment is detached at that moment.
     */
    override val tripViewModel by lazy { ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java) }

    override val itemViewModel by lazy { ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java) }

    /**
     * GlobalMapViewModel is created here but exposed as the abstract type, and its segmentEmitter
     * feeds the trip navigator below.
     */
    override val viewModel: AbstractMapViewModel<SimpleTrip, SimpleItem> by lazy { ViewModelProviders.of(activity!!).get(GlobalMapViewModel::class.java) }

    override val navigationDialogViewModel by lazy { ViewModelProviders.of(activity!!).get(BaseNavigationDialogViewModel::class.java) }

    override val fullScreenDrawableId: Int = R.drawable.map_full_screen_true_icon

    override val partialScreenDrawableId: Int = R.drawable.map_full_screen_false_icon

    override val navigationDialog: BaseNavigationDialog = NavigationDialog()

    override fun onObjectsLoad(objects: List<SimpleItem>, sqlBuilder: ItemSqlBuilder) {
        // Loaded items go straight to the POI pager, and the sqlBuilder is not used.
        withPoiPager(objects)
    }

    override fun configureIconStyle(iconStyle: IconStyle.Builder): IconStyle.Builder {
        // The builder is changed in place and the same instance is returned.
        iconStyle.setClusterBackgroundColor(ContextCompat.getColor(context , R.color.colorAccent))
        iconStyle.setClusterStrokeColor(Color.BLACK)
        return iconStyle
    }

    override fun onSelectedTripSegmentsLoaded(segments: List<RouteSegment>) {
        // The base handling runs first. Then the currentPoints of every segment are joined in
        // segment order, so segments with 3 and 4 points give a 7-point profile.
        super.onSelectedTripSegmentsLoaded(segments)
        val points = ArrayList<RoutePoint>()
        segments.forEach{
            points.addAll(it.currentPoints)
        }
        withHeightProfile(points)
                .let {
                    // The line and the selection share one colour, and the area under the path
                    // uses a separate fill colour.
                    it.heightProfile.setPathFillColor(context.compatColor(R.color.search_background_color_transparent))
                    it.heightProfile.setLineColor(context.compatColor(R.color.navy_toolbar_color))
                    it.heightProfile.setSelectionColor(context.compatColor(R.color.navy_toolbar_color))
                    it.heightProfile.setOnPointSelectedListener(object : HeightProfile.OnPointSelectedListener{
                        override fun onPointSelected(routePoint : LatLngAlt) {
                            // Show the selected profile point on the map, reusing one marker
                            mapView.runOnMap {map ->
                                if(heightMarker != null) {
                                    heightMarker?.position = routePoint.latLng
                                } else {
                                    heightMarker = map.addMarker(MarkerOptions().position(routePoint.latLng)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_default)))
                                }
                                // The camera centres on the selected point and keeps the current
                                // zoom level.
                                mapPositionUpdater.moveToPosition(routePoint.latLng , true , map.zoom)
                            }
                        }
                    })
                }
    }

    /**
     * This is lazy because it needs coreInflater.mainView and the view models. The cast to
     * AbstractTripDetailViewModel<SimpleItem> throws if tripViewModel is not of that type.
     */
    override val tripDetailNavigator by lazy { RouterTripDetailNavigator(context , coreInflater.mainView as ViewGroup ,
            tripViewModel as AbstractTripDetailViewModel<SimpleItem>, observeUserLocation() ,  viewModel.segmentEmitter) }

    override fun onTripLoaded(trip: Trip) {
        super.onTripLoaded(trip)
        withPhotoGallery(trip.multimediaList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This first access creates the navigator after the base onViewCreated has run. Adding it
        // to compositeDisposable ties its disposal to that container.
        compositeDisposable.add(tripDetailNavigator)
        // The sub-buttons must be created before createMenu builds the menu around
        // trip_menu_button. Their string tags tell them apart.
        tripMenuCreator.createSubActionButton(R.drawable.ic_menu_chart , "CHART_BUTTON")
        tripMenuCreator.createSubActionButton(R.drawable.ic_photo_menu , "PHOTO_BUTTON")
        tripMenuCreator.createSubActionButton(R.drawable.ic_menu_location , "POI_BUTTON")
        tripMenuCreator.createMenu(menuRadius , view.findViewById(R.id.trip_menu_button))
        mapView.runOnMap {map -> map.uiSettings.isMapToolbarEnabled = false }
        mapView.addOnMapClickAction { _ , _ ->
            fullScreenButton?.performClick()
            false
        }
    }

    override fun onCompassVisiblityChanged(compassVisible: Boolean) {
        // The offset is 50dp while the compass is shown and 0 when it is hidden, so the buttons
        // return to their original place. dip converts this to pixels, so at density 2 it becomes
        // 100px.
        val offset = if(compassVisible) {
            activity.dip(50f)
        } else {
            activity.dip(0f)
        }
        // Both buttons use the same animation, and OvershootInterpolator makes them pass the
        // target slightly before settling.
        view.findViewById<ImageButton>(R.id.map_layer_button).animate()
                .translationY(offset.toFloat()).setInterpolator(OvershootInterpolator()).start()
        view.findViewById<ImageButton>(R.id.navigation_button).animate()
                .translationY(offset.toFloat()).setInterpolator(OvershootInterpolator()).start()
    }

}
