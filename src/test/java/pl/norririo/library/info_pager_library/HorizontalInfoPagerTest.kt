/*
 * Checks the horizontal pager's layout and callbacks. Items set together with a receiver value
 * build a row of entries and pages, and an item's action runs with that value as its receiver.
 * Page changes are reported by the item's index in the full list.
 */
package pl.norririo.library.info_pager_library

import android.app.Activity
import android.os.Looper
import android.support.v4.view.ViewPager
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HorizontalInfoPagerTest {
    @Test
    fun showsTheItemsAndRunsTheActionWithThePagersItem() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        val pager = HorizontalInfoPager(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(pager)
        var actedOn: Any? = null
        pager.setInfoItems(listOf(
            InfoItem(android.R.drawable.ic_dialog_map, "Map", "", false, { }),
            InfoItem(android.R.drawable.ic_menu_call, "Call", "41 123 45 67", true, { actedOn = this; Unit })
        ), "place")
        shadowOf(Looper.getMainLooper()).idle()

        // The first child holds one entry per item, the unavailable Map item included.
        assertEquals(2, (pager.getChildAt(0) as LinearLayout).childCount)
        // The first info text found is the available Call item's number.
        assertEquals("41 123 45 67", pager.findViewById<TextView>(R.id.info).text)
        pager.findViewById<TextView>(R.id.action).performClick()
        // The action's receiver is the second argument given to setInfoItems.
        assertEquals("place", actedOn)
    }

    @Test
    fun aPageAfterAnUnavailableItemStaysSelectedOnceThroughRebuilds() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        val pager = HorizontalInfoPager(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(pager)
        val item = { text: String, available: Boolean -> InfoItem(android.R.drawable.ic_dialog_map, text, text, available, { }) }
        pager.setInfoItems(listOf(item("Map", true), item("Call", false), item("Www", true)), "place")
        pager.setBottomLayout(R.layout.bottom_layout)
        shadowOf(Looper.getMainLooper()).idle()
        val selected = mutableListOf<Int>()
        // Attached after the first build, so only the selection and the rebuild below are
        // recorded.
        pager.onPositionChanged = { selected.add(it) }

        (pager.getChildAt(1) as ViewPager).setCurrentItem(1, false)
        // Page 1 is reported as 2, the index of Www in the full list, one past the page because
        // the unavailable Call is skipped. Rebuilding with a top layout reports it once more, not
        // more often.
        pager.setTopLayout(R.layout.top_layout)
        assertEquals(listOf(2, 2), selected)
    }
}
