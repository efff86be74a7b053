package pl.norririo.treespot.core_framework.baseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMap
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.LayerPicker
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import pl.norririo.library.location_provider_library.location.CustomLocationProvider
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.core.state.State
import pl.norririo.treespot.core_framework.R
import pl.norririo.treespot.core_framework.base.AbstractBaseActivity
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication

/**
 * A fragment around a ControlledMapView: layoutId is inflated into baseMapLayoutId, which holds
 * the map (id map_view) and may hold a map_layer_button opening the layer picker. The user's
 * location comes from the activity.
 */
abstract class AbstractMapFragment : AbstractPostFragment(), CustomLocationProvider {

    abstract val baseMapLayoutId: Int
    abstract val layoutId: Int

    open val tileFactory: DefaultTileFactory by lazy { DefaultTileFactory(context!!) }

    lateinit var coreInflater: CoreInflater
    lateinit var mapView: ControlledMapView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coreInflater = CoreInflater(context!!).withBaseLayout(baseMapLayoutId)
        val view = coreInflater.inflate(layoutId)!!
        mapView = view.findViewById(R.id.map_view)
        setDefaultMapPaddings(mapView)
        mapView.getMapAsync { onMapReady(it) }
        // The map shows its compass while it is rotated or tilted.
        mapView.addOnMapOrientationChangeAction({ _, bearing, tilt ->
            onCompassVisiblityChanged(bearing != 0f || tilt != 0f)
            false
        })
        val layerPicker = LayerPicker(context!!, mapView, childFragmentManager, tileFactory)
        view.findViewById<View>(R.id.map_layer_button)?.setOnClickListener { layerPicker() }
        super.onCreateView(inflater, container, savedInstanceState)
        return view
    }

    /**
     * The map starts at the application's default camera.
     */
    open fun onMapReady(map: GoogleMap) {
        map.moveCamera(BaseTreespotApplication.defaultCameraUpdate.getCameraUpdate())
    }

    open fun setDefaultMapPaddings(mapView: ControlledMapView) {}

    open fun onCompassVisiblityChanged(compassVisible: Boolean) {}

    /**
     * What the map shows is in place, so the screen leaves its loading state.
     */
    open fun onMapContentReady() {
        (activity as? AbstractBaseActivity)?.onStateChange(State.SUCCESS)
    }
}
