/*
 * Opens the planner from the home screen and opens its side menu with the toolbar button. It then
 * clicks every drawer entry in turn and checks the two intents each click leaves: the entry's
 * screen and a new home screen. Both are taken off the planner's started-activity queue in every
 * round, so each entry's check reads only its own intents.
 */
package pl.norririo.treespot.krzemiennyszlak.base

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.event.list.EventListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.general.AboutAppActivity
import pl.norririo.treespot.krzemiennyszlak.screen.intro.IntroActivity
import pl.norririo.treespot.krzemiennyszlak.screen.listCategory.legacy.CategoryLegacyListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.map.GlobalMapActivity
import pl.norririo.treespot.krzemiennyszlak.screen.planner.PlannerActivity
import pl.norririo.treespot.krzemiennyszlak.screen.settings.SettingsActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.list.TripListActivity
import pl.norririo.treespot.krzemiennyszlak.startApp
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SideMenuTest {

    @Test
    fun theToolbarButtonOpensTheMenuAndEachEntryItsScreenOverHome() {
        val home = startApp()
        home.findViewById<View>(R.id.intro_planner).performClick()
        // Built from the intent the home click started, so the planner gets the same extras.
        val planner = Robolectric.buildActivity(PlannerActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // One second of looper time lets work the planner posts during setup run before the
        // toolbar button is used.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        planner.findViewById<View>(R.id.toolbar_menu_button).performClick()
        // resideMenu is nullable; !! fails the test if the menu was never built.
        assertTrue(planner.inflater.resideMenu!!.isOpened)
        // Includes the planner's own entry, which also starts a planner over a new home.
        mapOf(
            R.id.drawer_about to AboutAppActivity::class.java,
            R.id.drawer_events to EventListActivity::class.java,
            R.id.drawer_map to GlobalMapActivity::class.java,
            R.id.drawer_places to CategoryLegacyListActivity::class.java,
            R.id.drawer_planner to PlannerActivity::class.java,
            R.id.drawer_trips to TripListActivity::class.java,
            R.id.drawer_settings to SettingsActivity::class.java
        ).forEach { (entry, screen) ->
            planner.findViewById<View>(entry).performClick()
            // The last started first: the entry's screen over a new home.
            assertEquals(screen.name, shadowOf(planner).nextStartedActivity.component!!.className)
            // Taking this second intent empties the queue, so the next entry starts from nothing.
            assertEquals(IntroActivity::class.java.name, shadowOf(planner).nextStartedActivity.component!!.className)
        }
    }
}
