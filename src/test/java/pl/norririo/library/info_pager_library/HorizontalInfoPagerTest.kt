package pl.norririo.library.info_pager_library

import android.app.Activity
import android.os.Looper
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

        assertEquals(2, (pager.getChildAt(0) as LinearLayout).childCount)
        assertEquals("41 123 45 67", pager.findViewById<TextView>(R.id.info).text)
        pager.findViewById<TextView>(R.id.action).performClick()
        assertEquals("place", actedOn)
    }
}
