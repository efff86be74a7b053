/*
 * Checks where a scanned QR text leads, both from the home screen and from the trip list's drawer.
 * tapQr clicks a QR entry and returns the scan intent the screen started. scanned answers that
 * same intent with a result text and returns the next non-scan screen started, so one tapQr can
 * serve several scanned calls. The camera permission is denied first, which gives a toast and no
 * scanner. It is then granted on the shadow application for the rest of the test.
 */
package pl.norririo.treespot.krzemiennyszlak.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.google.zxing.client.android.Intents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.core.extensions.taskExists
import pl.norririo.treespot.treespotframework.taskFactories.RouterMapTaskFactory
import pl.norririo.treespot.krzemiennyszlak.screen.trip.list.TripListActivity
import pl.norririo.treespot.krzemiennyszlak.startApp

@RunWith(RobolectricTestRunner::class)
class QrTest {
    /**
     * The Robolectric application, used for string resources and for permission and activity
     * settings on its shadow.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Taps the QR entry and returns the scanner's intent, or null when none was started. */
    private fun Activity.tapQr(id: Int): Intent? {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
        // nextStartedActivityForResult takes the intent off the queue. Without the camera
        // permission the click asks for it and starts nothing, so this yields null.
        return shadowOf(this).nextStartedActivityForResult?.intent?.takeIf { it.action == Intents.Scan.ACTION }
    }

    /** Hands the scanner's result to the screen as the capture screen does; returns the screen it then starts. */
    private fun Activity.scanned(scan: Intent, text: String): Intent? {
        // Drains intents that were already started, such as earlier results, so the poll below
        // cannot return a stale one. count() only forces the sequence, which ends at the first
        // null.
        generateSequence { shadowOf(this).nextStartedActivity }.count()
        shadowOf(this).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, text))
        // Up to 600 rounds with a 50 ms sleep each, so at least 30 s of real time, giving work off
        // the main looper time to post its start.
        repeat(600) {
            ShadowLooper.idleMainLooper()
            // Skips a restarted scanner and returns out of scanned with the first other intent.
            generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.action != Intents.Scan.ACTION }?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun qrResultsOpenPlacesTripsAndTheBrowserFromHomeAndLists() {
        val home = startApp()
        assertEquals(null, home.tapQr(R.id.intro_qr_code))
        val ask = shadowOf(home).lastRequestedPermission
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.msg_require_camera), ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // A full link whose fragment is a number opens the place detail with that number, 101, as
        // item_id.
        val place = home.scanned(home.tapQr(R.id.intro_qr_code)!!, "https://szlak.example/qr#101")!!
        assertEquals(ItemDetailActivity::class.java.name to 101, place.component!!.className to place.getIntExtra("item_id", 0))

        home.findViewById<View>(R.id.intro_trips).performClick()
        val list = shadowOf(home).nextStartedActivity.let { Robolectric.buildActivity(TripListActivity::class.java, it).setup().get() }
        val scan = list.tapQr(R.id.drawer_qr_codes)!!
        // A bare fragment is enough. It opens a trip, with the task that selects the trip by id
        // put in its extras.
        val trip = list.scanned(scan, "#301")!!
        assertEquals(listOf(TripDetailActivity::class.java.name, 301, true), listOf(trip.component!!.className, trip.getIntExtra("item_id", 0),
            trip.extras!!.taskExists(RouterMapTaskFactory.Tasks.SELECT_TRIP_BY_ID)))
        // Text without a scheme goes to the browser as VIEW with http put in front.
        val browser = list.scanned(scan, "szlak.example/trasy")!!
        assertEquals(Intent.ACTION_VIEW to "http://szlak.example/trasy", browser.action to browser.dataString)
        // A fragment that is not a number leaves the link as a browser link, unchanged.
        assertEquals("https://szlak.example/trasy#mapa", list.scanned(scan, "https://szlak.example/trasy#mapa")!!.dataString)
        // With activity checking on, starting an intent that no activity resolves throws. The
        // screen reports that with the function_unavailable toast, so receiveResult is called
        // directly rather than waiting for a started screen.
        shadowOf(app).checkActivities(true)
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "szlak.example"))
        assertEquals(app.getString(R.string.function_unavailable), ShadowToast.getTextOfLatestToast())
    }
}
