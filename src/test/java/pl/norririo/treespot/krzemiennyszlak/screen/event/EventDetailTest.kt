/*
 * Opens the event detail for item 202 once the app has started. It waits for the start-date label
 * to be filled, then checks that label's text and the event name.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.event

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.event.detail.EventDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.idleUntil
import pl.norririo.treespot.krzemiennyszlak.startApp

@RunWith(RobolectricTestRunner::class)
class EventDetailTest {

    @Test
    fun detailShowsTheStartDateLabel() {
        startApp()
        val activity: AppCompatActivity = Robolectric.buildActivity(EventDetailActivity::class.java, Intent().putExtra("item_id", 202)).setup().get()
        val label = activity.findViewById<TextView>(R.id.item_date_start_label)
        // The label is filled asynchronously. idleUntil gives up after its default 20 s, and the
        // assertions below then fail on an empty label.
        idleUntil { label.text.isNotEmpty() }
        assertTrue(label.isShown)
        // The label puts the start, as date and time, after a fixed Polish prefix.
        assertEquals("Wydarzenie rozpoczyna się 2026-12-19 10:00:00", label.text.toString())
        assertEquals("Jarmark Bożonarodzeniowy", activity.findViewById<TextView>(R.id.item_name).text.toString())
    }
}
