// Stands in for Google Maps' GoogleMap: keeps what the code puts on it and answers its listeners; draws no tiles.
package com.google.android.gms.maps

import android.graphics.Point
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

import kotlin.math.hypot
import kotlin.math.log2
import kotlin.math.min

/**
 * Besides the real members it shows what it holds: [markers], [tileOverlays], [padding] and the
 * shown [infoWindow]. A tap on its MapView reaches it as a marker click or a map click.
 */
class GoogleMap internal constructor(private val view: MapView) {
    fun interface OnCameraMoveListener { fun onCameraMove() }
    fun interface OnCameraIdleListener { fun onCameraIdle() }
    fun interface OnMapClickListener { fun onMapClick(latLng: LatLng) }
    fun interface OnMapLongClickListener { fun onMapLongClick(latLng: LatLng) }
    fun interface OnMarkerClickListener { fun onMarkerClick(marker: Marker): Boolean }
    fun interface OnInfoWindowClickListener { fun onInfoWindowClick(marker: Marker) }
    fun interface OnPolylineClickListener { fun onPolylineClick(polyline: Polyline) }
    fun interface OnPolygonClickListener { fun onPolygonClick(polygon: Polygon) }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    val markers = ArrayList<Marker>()
    val tileOverlays = ArrayList<TileOverlay>()
    /** Left, top, right and bottom, in pixels. */
    var padding = intArrayOf(0, 0, 0, 0)
        private set
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f)
        private set
    val uiSettings = UiSettings()
    var isMyLocationEnabled = false
    var mapType = MAP_TYPE_NORMAL
    /** The marker whose info window is shown, and that window, a child of the MapView above the marker. */
    var infoWindow: Pair<Marker, View>? = null
        private set

    private var onCameraMove: OnCameraMoveListener? = null
    private var onCameraIdle: OnCameraIdleListener? = null
    private var onMapClick: OnMapClickListener? = null
    private var onMapLongClick: OnMapLongClickListener? = null
    private var onMarkerClick: OnMarkerClickListener? = null
    private var onInfoWindowClick: OnInfoWindowClickListener? = null
    private var infoWindowAdapter: InfoWindowAdapter? = null

    /** The camera target lies in the middle of the view less the padding. */
    val projection: Projection
        get() = Projection(cameraPosition, (padding[0] + view.width - padding[2]) / 2f, (padding[1] + view.height - padding[3]) / 2f)

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) { onCameraMove = listener }
    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) { onCameraIdle = listener }
    fun setOnMapClickListener(listener: OnMapClickListener?) { onMapClick = listener }
    fun setOnMapLongClickListener(listener: OnMapLongClickListener?) { onMapLongClick = listener }
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) { onMarkerClick = listener }
    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) { onInfoWindowClick = listener }
    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) { infoWindowAdapter = adapter }

    // Nothing in the code puts a polyline or a polygon on a map, so there is none to click.
    fun setOnPolylineClickListener(listener: OnPolylineClickListener?) {}
    fun setOnPolygonClickListener(listener: OnPolygonClickListener?) {}

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding = intArrayOf(left, top, right, bottom)
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.move(this).let { it.copy(zoom = it.zoom.coerceIn(MIN_ZOOM, MAX_ZOOM)) }
        onCameraMove?.onCameraMove()
        onCameraIdle?.onCameraIdle()
    }

    /** The stand-in does not animate: the camera is there at once. */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun addMarker(options: MarkerOptions) = Marker(this, options.latLng!!, options.image).also { markers.add(it) }

    fun addTileOverlay(options: TileOverlayOptions) = TileOverlay(this, options.provider).also { tileOverlays.add(it) }

    /** A marker under the point gets the click, else the map; an unconsumed marker click centres it and opens its info window. */
    internal fun tap(point: Point, long: Boolean) {
        val latLng = projection.fromScreenLocation(point)
        if (long) {
            onMapLongClick?.onMapLongClick(latLng)
            return
        }
        val radius = TOUCH_RADIUS * view.resources.displayMetrics.density
        val marker = markers.lastOrNull {
            projection.toScreenLocation(it.position).let { p -> hypot((p.x - point.x).toFloat(), (p.y - point.y).toFloat()) <= radius }
        }
        when {
            marker == null -> {
                hideInfoWindow()
                onMapClick?.onMapClick(latLng)
            }
            onMarkerClick?.onMarkerClick(marker) != true -> {
                animateCamera(CameraUpdateFactory.newLatLng(marker.position))
                marker.showInfoWindow()
            }
        }
    }

    /** The adapter's window (or its contents) over the marker; a tap on it is an info window click. */
    internal fun showInfoWindow(marker: Marker) {
        hideInfoWindow()
        val window = infoWindowAdapter?.run { getInfoWindow(marker) ?: getInfoContents(marker) } ?: return
        (window.parent as? ViewGroup)?.removeView(window)
        window.setOnClickListener { onInfoWindowClick?.onInfoWindowClick(marker) }
        window.measure(0, 0)
        val point = projection.toScreenLocation(marker.position)
        window.x = point.x - window.measuredWidth / 2f
        window.y = point.y - window.measuredHeight.toFloat()
        view.addView(window, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        infoWindow = marker to window
    }

    internal fun hideInfoWindow() {
        infoWindow?.let { view.removeView(it.second) }
        infoWindow = null
    }

    /** The camera that fits the box into the view less the padding and [margin] on each side. */
    internal fun fit(bounds: LatLngBounds, margin: Int): CameraPosition {
        val width = view.width - padding[0] - padding[2] - 2 * margin
        val height = view.height - padding[1] - padding[3] - 2 * margin
        check(width > 0 && height > 0) { "Map size can't be 0" }
        val (west, south) = Projection.world(bounds.southwest)
        val (east, north) = Projection.world(bounds.northeast)
        val zoom = log2(min(width / (256 * (east - west)), height / (256 * (south - north))))
        return cameraPosition.copy(target = Projection.latLng((west + east) / 2, (south + north) / 2), zoom = zoom.toFloat())
    }

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_TERRAIN = 3
        private const val MIN_ZOOM = 2f
        private const val MAX_ZOOM = 21f
        /** How near a marker's point a tap counts as on the marker, in dp. */
        private const val TOUCH_RADIUS = 24
    }
}
