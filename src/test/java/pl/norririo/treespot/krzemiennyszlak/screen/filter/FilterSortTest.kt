package pl.norririo.treespot.krzemiennyszlak.screen.filter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.appyvet.materialrangebar.RangeBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.event.list.EventListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.list.TripListActivity
import pl.norririo.treespot.krzemiennyszlak.startApp
import pl.norririo.treespot.treespotframework.extensions.putCategoryId
import pl.norririo.treespot.treespotframework.extensions.putCategoryType
import pl.norririo.treespot.treespotframework.filterAndSort.filterDialogs.BaseMonthPickerDialog
import pl.norririo.treespot.treespotframework.taskFactories.ItemListTaskFactory
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FilterSortTest {
    private fun idle(s: Int = 2) = repeat(s * 10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(50) }
    private fun <T : View> find(v: View, cls: Class<T>): List<T> =
        if (cls.isInstance(v)) listOf(cls.cast(v)) else if (v is ViewGroup) (0 until v.childCount).flatMap { find(v.getChildAt(it), cls) } else emptyList()
    private fun names(a: Activity) = a.findViewById<RecyclerView>(R.id.list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.item_name).text.toString() } }
    private fun <A : Activity> open(cls: Class<A>, type: CategoryType, intro: Activity): A =
        Robolectric.buildActivity(cls, Intent(intro, cls).putExtras(Bundle().putCategoryId(-1).putCategoryType(type).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE))).setup().get().also { idle(3) }
    private fun tap(v: View, x: Float) = SystemClock.uptimeMillis().let { v.dispatchTouchEvent(MotionEvent.obtain(it, it, MotionEvent.ACTION_DOWN, x, 10f, 0)) }

    @Test
    fun categorySortLengthAndMonthChangeTheLists() {
        val intro = startApp()
        shadowOf(intro.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val places = open(PlaceListActivity::class.java, CategoryType.PLACE, intro)
        shadowOf(intro.application.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.9588; longitude = 21.5101 })
        idle(3)
        assertEquals(listOf("Kościół św. Jana", "Muzeum Krzemienia", "Rezerwat Kamienny Las"), names(places))
        val sorter = places.findViewById<ViewGroup>(R.id.sorter_menu)
        // sort by distance from the user
        find(sorter, TextView::class.java).last().performClick(); idle(1)
        val sort = ShadowDialog.getLatestDialog() as MaterialDialog
        sort.recyclerView.apply { measure(0, 0); layout(0, 0, 1000, 1000) }.getChildAt(1).performClick()
        idle(1)
        assertEquals("Odległość", find(sorter, TextView::class.java).last().text.toString())
        places.findViewById<View>(R.id.filter_button).performClick(); idle(3)
        assertEquals(listOf("Rezerwat Kamienny Las", "Muzeum Krzemienia", "Kościół św. Jana"), names(places))
        // the category dialog (Zabytki, Przyroda): unchecking "Przyroda" drops its reserve
        find(places.findViewById(R.id.filter_menu), TextView::class.java).last().performClick(); idle(2)
        val categories = ShadowDialog.getLatestDialog()
        find(categories.window!!.decorView, ImageButton::class.java).last().performClick(); idle(1)
        categories.dismiss(); idle(1)
        places.findViewById<View>(R.id.filter_button).performClick(); idle(3)
        assertEquals(listOf("Muzeum Krzemienia", "Kościół św. Jana"), names(places))

        val trips = open(TripListActivity::class.java, CategoryType.TRIP, intro)
        assertEquals(listOf("Szlak Krzemienny", "Szlak Leśny"), names(trips))
        val bar = find(trips.findViewById(R.id.filter_menu), RangeBar::class.java).first()
        // the length bar (ticks 0, 5, 12 km): the right pin to 5 km leaves neither trip (7.5 and 12 km)
        tap(bar, bar.width / 2f + 1)
        trips.findViewById<View>(R.id.filter_button).performClick(); idle(3)
        assertEquals(emptyList<String>(), names(trips))

        // the month carousel stopped on October takes the event of October 31, 18:00 (the month's last day)
        val events = open(EventListActivity::class.java, CategoryType.EVENT, intro)
        find(events.findViewById(R.id.filter_menu), TextView::class.java).last().performClick(); idle(2)
        val months = (events as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<BaseMonthPickerDialog>().first()
        val carousel = months.view!!.findViewById<RecyclerView>(R.id.months_list)
        carousel.smoothScrollBy(carousel.getChildAt(0).width * 6, 0); idle(3)
        assertEquals("Październik", find(events.findViewById(R.id.filter_menu), TextView::class.java).last().text.toString())
        months.dismiss(); idle(1)
        events.findViewById<View>(R.id.filter_button).performClick(); idle(3)
        assertEquals(listOf("Noc Muzeów"), names(events))
    }
}
