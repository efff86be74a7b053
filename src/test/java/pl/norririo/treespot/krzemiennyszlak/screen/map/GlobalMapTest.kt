/*
 * Waits until the router built at startup reports its segments, then opens the global map from
 * home and reads the GoogleMap behind its map view. It checks the tile overlay and markers, and
 * that a tap on a trip's segment shows that trip in a cloud. Picking it there opens the trip
 * panel, whose row starts the trip detail. Last, a category is unchecked in the toolbar filter
 * dialog and the marker ids left are checked. The helpers idle in fixed rounds and find views by
 * class anywhere under a root.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.map

import android.app.Activity
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.krzemiennyszlak.grantLocation
import pl.norririo.treespot.krzemiennyszlak.startApp
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GlobalMapTest {
    /**
     * Each round runs 100 ms of looper time and sleeps 50 ms, so idle(2) is 20 rounds: 2 s of
     * looper time and 1 s of sleep.
     */
    private fun idle(s: Int = 2) = repeat(s * 10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(50) }
    /**
     * Includes the root itself, then its children depth first.
     */
    private fun <T : View> find(v: View, cls: Class<T>): List<T> =
        if (cls.isInstance(v)) listOf(cls.cast(v)) else if (v is ViewGroup) (0 until v.childCount).flatMap { find(v.getChildAt(it), cls) } else emptyList()
    /**
     * Captures the map through runOnMap. !! fails if the callback has not run after a second of
     * idling.
     */
    private fun ControlledMapView.map(): GoogleMap { var m: GoogleMap? = null; runOnMap { m = it }; idle(1); return m!! }

    @Test
    fun segmentTapOpensTripPanelAndCategoryFilterChangesMarkers() {
        grantLocation()
        val intro = startApp()
        // the map draws the segments once the router the splash's tasks build is there
        LinkedBlockingQueue<Int>().let { built -> BaseTreespotApplication.controlledRouter.postOnBasicRouter { built.add(it.segments.size) }; built.poll(30, TimeUnit.SECONDS) }
        // The poll above waits up to 30 s for the router callback. Its count is discarded, and if
        // the poll times out the test goes on anyway.
        intro.findViewById<View>(R.id.intro_map).performClick()
        val intent = shadowOf(intro).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        idle(5)
        val mapView = find(activity.window.decorView, ControlledMapView::class.java).first()
        val map = mapView.map()
        assertEquals(1, map.tileOverlays.size)
        // The map starts with one tile overlay and three markers.
        assertEquals(3, map.markers.size)

        // a tap on trip 302's segment shows its cloud; picking the trip opens the panel with its row, which opens the trip
        val point = map.projection.toScreenLocation(LatLng(50.9640, 21.5013))
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart make a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point.x.toFloat(), point.y.toFloat(), 0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point.x.toFloat(), point.y.toFloat(), 0))
        idle(3)
        val cloud = find(mapView.cloudContainer, TextView::class.java)
        assertEquals(listOf("Szlak Leśny"), cloud.map { it.text.toString() })
        cloud[0].performClick()
        idle(3)
        val fragment = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<GlobalMapFragment>().first()
        assertTrue(fragment.tripPanel.opened)
        val row = find(fragment.pagerView, RecyclerView::class.java).first().getChildAt(0)
        assertEquals("Szlak Leśny", row.findViewById<TextView>(R.id.item_name).text.toString())
        row.performClick()
        // All started intents are drained, and only one of them needs to be the trip detail, so
        // neither order nor count matters.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertTrue(started.any { it.component?.className == TripDetailActivity::class.java.name })

        // the toolbar filter: unchecking "Przyroda" leaves the places of "Zabytki"
        activity.findViewById<View>(R.id.toolbar_sliding_panel_button).performClick()
        idle(2)
        val dialog = ShadowDialog.getLatestDialog()
        // The last image button in the dialog is the one that unchecks 'Przyroda'.
        find(dialog.window!!.decorView, ImageButton::class.java).last().performClick()
        dialog.dismiss()
        idle(3)
        // Markers carry their SimpleItem as tag, so the places left are read by id.
        assertEquals(setOf(101, 102), map.markers.map { (it.tag as SimpleItem).id }.toSet())
    }
}
