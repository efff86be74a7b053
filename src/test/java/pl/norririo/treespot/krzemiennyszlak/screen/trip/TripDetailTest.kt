/*
 * Checks the detail map of trip 301. The map must carry four markers and a route tile overlay,
 * draw the route into the tile under the start marker, and open a place's detail from its info
 * window. Choosing a place from the floating menu's POI list must also move the camera to that
 * place. Markers without a tag are the route's start and end, and markers tagged with a SimpleItem
 * are the places. Every later step uses the marker list captured once both map conditions hold.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileProvider
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.core_framework.router.tile.RouterTileProvider
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.idleUntil
import pl.norririo.treespot.krzemiennyszlak.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.answerPermission
import pl.norririo.treespot.krzemiennyszlak.startApp
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.extensions.putItemId
import pl.norririo.treespot.treespotframework.taskFactories.RouterMapTaskFactory
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class TripDetailTest {

    @Test
    fun detailMapShowsRouteMarkersAndPlacesWhoseInfoWindowOpensThePlace() {
        startApp()
        val extras = Bundle().putItemId(301).putTask(RouterMapTaskFactory.Tasks.SELECT_TRIP_BY_ID)
        val activity = Robolectric.buildActivity(TripDetailActivity::class.java, Intent().putExtras(extras)).setup().get()
        val mapView = activity.findViewById<ControlledMapView>(R.id.map_view)
        var map: GoogleMap? = null
        // The GoogleMap arrives through a callback, so map stays null until it runs; the wait
        // below checks for both that and the overlay.
        mapView.runOnMap { map = it }
        idleUntil { map?.markers?.size == 4 && map!!.tileOverlays.any { it.tileProvider is RouterTileProvider } }
        val markers = map!!.markers
        // The route is drawn into the tile under its start at zoom 14.
        val start = markers.first { it.tag == null }.position
        val sinLat = sin(Math.toRadians(start.latitude))
        // Web Mercator tile column at zoom 14, where 2^14 = 16384 tiles span each axis: a
        // longitude of 21.496 gives (201.496 / 360) × 16384 ≈ 9170.3, truncated to 9170.
        val x = ((start.longitude + 180) / 360 * 16384).toInt()
        // The tile row comes from the log of the latitude's sine ratio, with row 0 at the top.
        val y = ((0.5 - ln((1 + sinLat) / (1 - sinLat)) / (4 * PI)) * 16384).toInt()
        val route = map!!.tileOverlays.first { it.tileProvider is RouterTileProvider }.tileProvider!!
        // Any tile other than NO_TILE counts as drawn.
        assertNotSame(TileProvider.NO_TILE, route.getTile(x, y, 14))
        // A tap on the place's marker shows its info window; a tap on that opens the place.
        val church = map!!.projection.toScreenLocation(markers.first { (it.tag as? SimpleItem)?.id == 101 }.position)
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, church.x.toFloat(), church.y.toFloat(), 0))
        }
        // The info window is held as a pair whose second part is the clickable view.
        idleUntil { map!!.infoWindow != null }
        map!!.infoWindow!!.second.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ItemDetailActivity::class.java.name, intent.component!!.className)
        // The detail intent must carry the place's id under item_id.
        assertEquals(101, intent.getIntExtra("item_id", 0))
        // Start and end markers (the trip is a loop from the museum), each once, and the trip's two places.
        assertEquals(2, markers.count { it.tag == null })
        assertEquals(listOf(101, 102), markers.mapNotNull { (it.tag as? SimpleItem)?.id }.sorted())
        // A tap on a row of the floating menu's POI list (its places listed once location is answered) moves the map to that place.
        answerPermission(activity, grant = false)
        activity.findViewById<View>(R.id.trip_menu_button).performClick(); idleUntil(1000) { false }
        // Flattens the whole view tree, parent before children.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        (views(activity.window.decorView).first { it is ImageView && it.drawable?.let { d -> shadowOf(d).createdFromResId } == R.drawable.ic_menu_location }.parent as View).performClick()
        idleUntil(1000) { false }
        // The isShown check skips views with the same id that are not on screen.
        val poiList = views(activity.window.decorView).first { it.id == R.id.list && it.isShown } as RecyclerView
        // Rows are matched to markers by the name they show.
        val places = markers.mapNotNull { it.tag as? SimpleItem }.associate { it.name to it.position }
        (0..1).forEach {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // each row is scrolled into view first.
            poiList.scrollToPosition(it); idleUntil(1000) { false }
            val row = poiList.findViewHolderForAdapterPosition(it)!!.itemView
            row.performClick(); idleUntil(1000) { false }
            // The camera target must equal the place's marker position exactly.
            assertEquals(places[row.findViewById<TextView>(R.id.item_name).text.toString()], map!!.cameraPosition.target)
        }
    }
}
