/*
 * Checks that the vertical pager adds a row only for available items, each showing its text. The
 * category label is shown only when the item has one, and a row's action runs with the pager's
 * receiver value.
 */
package pl.norririo.library.info_pager_library

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VerticalInfoPagerTest {
    @Test
    fun showsTheAvailableItemsOneUnderAnother() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        val pager = VerticalInfoPager(activity, Robolectric.buildAttributeSet().build())
        var actedOn: Any? = null
        pager.setInfoItems(listOf(
            InfoItem(android.R.drawable.ic_dialog_map, "Mapa", "ul. Muzealna 5", true, { actedOn = this; Unit }, "Adres"),
            InfoItem(android.R.drawable.ic_menu_call, "Zadzwoń", "", false, { }),
            InfoItem(android.R.drawable.ic_dialog_email, "Napisz", "muzeum@example.pl", true, { })
        ), "place")

        // There are two rows for three items, because the unavailable Zadzwoń item gets none.
        val rows = List(pager.childCount) { pager.getChildAt(it) }
        assertEquals(listOf("ul. Muzealna 5", "muzeum@example.pl"), rows.map { it.findViewById<TextView>(R.id.info).text.toString() })
        // Only the first item passes a category, so the second row hides its label.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.category).visibility })
        rows[0].findViewById<View>(R.id.action).performClick()
        // The action ran with the second argument of setInfoItems as its receiver.
        assertEquals("place", actedOn)
    }
}
