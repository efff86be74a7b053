/*
 * Opens the trip list from the intro screen and checks the two rows' names, distances and
 * difficulty icons. It then checks that clicking the second row starts TripDetailActivity for trip
 * 302.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.idleUntil
import pl.norririo.treespot.krzemiennyszlak.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.list.TripListActivity
import pl.norririo.treespot.krzemiennyszlak.grantLocation
import pl.norririo.treespot.krzemiennyszlak.startApp

@RunWith(RobolectricTestRunner::class)
class TripListTest {

    @Test
    fun listShowsTripsWithDifficultyAndLengthAndRowOpensDetail() {
        grantLocation()
        val intro = startApp()
        intro.findViewById<View>(R.id.intro_trips).performClick()
        // The intro click only records the intent; the list screen is built from it by hand.
        val activity = Robolectric.buildActivity(TripListActivity::class.java, shadowOf(intro).nextStartedActivity).setup().get()
        // Looked up on each call rather than kept, so every read follows the current view tree.
        fun list() = activity.findViewById<RecyclerView>(R.id.list)
        // Rows are read only once both are attached.
        idleUntil { list().childCount == 2 }
        fun row(i: Int, id: Int) = list().getChildAt(i).findViewById<View>(id)
        assertEquals(listOf("Szlak Krzemienny", "Szlak Leśny"), (0..1).map { (row(it, R.id.item_name) as TextView).text.toString() })
        assertEquals(listOf("7 km", "12 km"), (0..1).map { (row(it, R.id.item_distance) as TextView).text.toString() })
        // Icons are compared by the drawable resource they were created from.
        assertEquals(listOf(R.drawable.ic_trip_easy, R.drawable.ic_trip_medium), (0..1).map { shadowOf((row(it, R.id.item_difficulty_icon) as ImageView).drawable).createdFromResId })
        list().getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TripDetailActivity::class.java.name, intent.component!!.className)
        // The second row, Szlak Leśny, must pass id 302 under item_id.
        assertEquals(302, intent.getIntExtra("item_id", 0))
    }
}
