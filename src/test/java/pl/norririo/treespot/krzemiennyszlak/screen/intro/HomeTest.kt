/*
 * Starts a content server, then the app. It waits until one of the server's subscriptions mentions
 * broadcast, then clicks each home button and checks which screen it starts. The server is stopped
 * in finally, so a failed assertion does not leave it running.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.intro

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.event.list.EventListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.listCategory.legacy.CategoryLegacyListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.map.GlobalMapActivity
import pl.norririo.treespot.krzemiennyszlak.screen.planner.PlannerActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.list.TripListActivity
import pl.norririo.treespot.krzemiennyszlak.startApp
import pl.norririo.treespot.krzemiennyszlak.startContentServer
import pl.norririo.treespot.krzemiennyszlak.waitFor

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun homeSubscribesToBroadcastAndItsButtonsOpenTheirScreens() {
        val server = startContentServer()
        try {
            val home = startApp()
            // Waits until a subscription value containing broadcast is there.
            waitFor { server.subscriptions.values.firstOrNull { "broadcast" in it } }
            mapOf(
                R.id.intro_places to CategoryLegacyListActivity::class.java,
                R.id.intro_map to GlobalMapActivity::class.java,
                R.id.intro_trips to TripListActivity::class.java,
                R.id.intro_planner to PlannerActivity::class.java,
                R.id.intro_events to EventListActivity::class.java
            ).forEach { (button, screen) ->
                home.findViewById<View>(button).performClick()
                // Each click's intent is taken off the queue, so the next button is checked
                // against its own intent.
                assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
            }
        } finally {
            server.stop()
        }
    }
}
