/*
 * Exercises the three navigation choices of a trip's detail screen with simulated GPS fixes.
 * Along-the-trip navigation must show the expected turn, off-route, end and arrival texts in
 * navigation_info and play the off-route and end sounds in that order. The two ways to reach the
 * trip's start must launch either a Google Maps directions URL or GlobalMapActivity with the from
 * and to points. Fixes are fed one at a time and the info text is read after each, so the
 * collected texts line up with the fixes by index.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.idleUntil
import pl.norririo.treespot.krzemiennyszlak.screen.map.GlobalMapActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.krzemiennyszlak.startApp
import pl.norririo.treespot.treespotframework.extensions.getNavigationPoints
import pl.norririo.treespot.treespotframework.extensions.putItemId
import pl.norririo.treespot.treespotframework.taskFactories.RouterMapTaskFactory

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Test
    fun navigationOnTheTripByRouterAndToItsStartByRouterOrMapsApp() {
        startApp()
        val app = RuntimeEnvironment.getApplication()
        // Location permission is granted on the shadow application directly, so no request has to
        // be answered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val players = ArrayList<ShadowMediaPlayer>()
        // Every MediaPlayer created from here on is recorded, which is how the sounds are checked
        // in order.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        val extras = Bundle().putItemId(302).putTask(RouterMapTaskFactory.Tasks.SELECT_TRIP_BY_ID)
        val activity = Robolectric.buildActivity(TripDetailActivity::class.java, Intent().putExtras(extras)).setup().get()
        // Used as a plain wait for the screen to load: the condition never holds.
        idleUntil(5000) { false }
        // Collects fragments together with all their nested child fragments, so the dialog is
        // found whichever manager shows it.
        fun fragments(f: List<Fragment>): List<Fragment> = f + f.flatMap { fragments(it.childFragmentManager.fragments) }
        // Opens the navigation dialog, waits until a DialogFragment has a view, then clicks the
        // option view with the given id inside it.
        fun choose(option: Int) {
            activity.findViewById<View>(R.id.navigation_button).performClick()
            idleUntil { fragments(activity.supportFragmentManager.fragments).any { it is DialogFragment && it.view != null } }
            fragments(activity.supportFragmentManager.fragments).first { it is DialogFragment }.view!!.findViewById<View>(option).performClick()
        }
        choose(R.id.on_trip_navigation_text)
        val info = activity.findViewById<TextView>(R.id.navigation_info)
        val texts = ArrayList<String>()
        // Each fix is stamped one minute after the last: time is 60000 ms times the fix's index
        // plus one (60000, 120000, …), and elapsedRealtimeNanos is the same span in nanoseconds,
        // so fix times keep increasing.
        fun locate(latitude: Double, longitude: Double) {
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                this.latitude = latitude; this.longitude = longitude; time = 60000L * (texts.size + 1); elapsedRealtimeNanos = time * 1000000
            })
            idleUntil(1000) { false }
            texts.add(info.text.toString())
        }
        locate(50.9671, 21.4960)
        locate(50.9660, 21.4976)
        locate(50.9650, 21.4992)
        // A fix far from the route, which triggers the off-route message and sound.
        locate(50.9000, 21.4000)
        locate(50.9614, 21.5030)
        locate(50.9577, 21.5030)
        locate(50.9575, 21.5030)
        // The first fix starts the navigation to the trip's end; the next ones give the turn (the GPX's TURN point),
        // the off-route message (and sound) far away, the end's command after the turn, its sound near the end and,
        // on the trip's last point, the arrival.
        assertEquals(listOf("", "Skręć w prawo za 521 m ", app.getString(R.string.navigation_out_of_route), "Koniec trasy za 433 m ",
            app.getString(R.string.navigation_destination_reached)), texts.slice(listOf(0, 1, 3, 4, 6)))
        // Exactly two players are created: the off-route sound first, then the end sound.
        assertEquals(listOf(R.raw.sound_out_of_route, R.raw.sound_navigation_end), players.map { it.sourceResId })
        choose(R.id.by_google_navigation_text)
        locate(50.95, 21.49)
        // daddr is the trip's start, the same point as the first fix, and saddr is the latest fix;
        // Double formatting drops the trailing zero of 21.4960.
        assertEquals("http://maps.google.com/maps?daddr=50.9671,21.496&saddr=50.95,21.49", shadowOf(activity).nextStartedActivity.dataString)
        choose(R.id.by_router_navigation_text)
        locate(50.951, 21.491)
        val map = shadowOf(activity).nextStartedActivity
        assertEquals(GlobalMapActivity::class.java.name, map.component!!.className)
        // The map screen gets the latest fix as the origin and the trip's start as the
        // destination.
        assertEquals(LatLng(50.951, 21.491) to LatLng(50.9671, 21.496), map.extras!!.getNavigationPoints())
    }
}
