/*
 * Holds two tests. The first builds list screens straight from intents carrying a category type
 * and the load-by-category task. It then drives their filter panel: a category and a distance sort
 * on places, and a length range on trips. It also checks that a recreated trip list still hides
 * its panel after filtering. The second test turns a month picker choice into a where clause and
 * runs it on an in-memory SQLite table, to prove an evening on the month's last day passes. The
 * idle helper waits a fixed time rather than for a condition, and the other helpers read texts and
 * find views and dialogs.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.filter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.appyvet.materialrangebar.RangeBar
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.list.TripListActivity
import pl.norririo.treespot.krzemiennyszlak.startApp
import pl.norririo.treespot.treespotframework.extensions.putCategoryType
import pl.norririo.treespot.treespotframework.filterAndSort.filterDialogs.BaseMonthPickerDialog
import pl.norririo.treespot.treespotframework.taskFactories.ItemListTaskFactory
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FilterTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Always spends the full ms. It runs 50 ms of looper time per round and sleeps 20 ms, so work
     * on other threads can post back between rounds.
     */
    private fun idle(ms: Long = 2000) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(20) }
    }

    /**
     * Depth first in child order. Buttons and edit fields are TextViews and are included; other
     * leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * findViewsWithText matches on contained text ignoring case. first() throws when nothing
     * matches.
     */
    private fun find(view: View, text: String) = ArrayList<View>().also { view.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first()

    /**
     * Each list is built with the load-by-category task and then idled for 2 s, so its rows are in
     * before it returns.
     */
    private fun <A : Activity> open(cls: Class<A>, type: CategoryType): A = Robolectric.buildActivity(cls, Intent(app, cls)
        .putExtras(Bundle().putCategoryType(type).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE))).setup().get().also { idle() }

    /**
     * Reads only laid-out rows.
     */
    private fun names(activity: Activity) = activity.findViewById<RecyclerView>(R.id.list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_name).text.toString() } }

    /**
     * Dialogs are shown in the filter fragment's child manager. The !! and the cast fail the test
     * if either the fragment or the tag is missing.
     */
    private fun dialog(activity: Activity, tag: String) = (activity as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.filter_fragment_container)!!.childFragmentManager.findFragmentByTag(tag) as DialogFragment

    @Test
    fun categoryNarrowsAndSortReordersThePlacesAndLengthNarrowsTheTrips() {
        startApp()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val places = open(PlaceListActivity::class.java, CategoryType.PLACE)
        // A gps fix gives the list a user position, which the distance sort later needs.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location("gps").apply { latitude = 50.9588; longitude = 21.5101 })
        idle()
        // Before any filter the rows are in name order, matching the name sort ('Nazwa') the panel
        // starts with.
        assertEquals(listOf("Kościół św. Jana", "Muzeum Krzemienia", "Rezerwat Kamienny Las"), names(places))
        val panel = places.findViewById<View>(R.id.filter_fragment_container)

        find(panel, app.getString(R.string.select_category)).performClick(); idle(500)
        val categories = dialog(places, "FILTER_DIALOG")
        // Ticking the parent checkbox of the 'Przyroda' row deselects that category, so the panel
        // afterwards shows only 'Zabytki'.
        val rows = categories.dialog.findViewById<RecyclerView>(R.id.category_list)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { "Przyroda" in texts(it) }.findViewById<View>(R.id.filter_parent_checkbox).performClick()
        categories.dismiss()
        // Opens the sort dialog through its current label and clicks the row holding 'Odległość',
        // not the text view itself.
        find(panel, "Nazwa").performClick(); idle(500)
        (find(dialog(places, "SORT_DIALOG").dialog.window.decorView, "Odległość").parent as View).performClick()
        idle(500)
        // The panel shows the chosen sort and category before they are applied.
        assertEquals(listOf("Sortowanie", "Odległość", "Zabytki", "Zastosuj"), texts(panel))
        panel.findViewById<View>(R.id.filter_button).performClick(); idle()
        // After applying, the museum comes before the church and the reserve under 'Przyroda' is
        // gone.
        assertEquals(listOf("Muzeum Krzemienia", "Kościół św. Jana"), names(places))

        // The untouched bar keeps the longest trip (12 km, on a bar of ticks every 5); a bar up to 10 leaves the 7.5 km one.
        val trips = open(TripListActivity::class.java, CategoryType.TRIP)
        // Applying the untouched range bar keeps both trips.
        val tripPanel = trips.findViewById<View>(R.id.filter_fragment_container)
        tripPanel.findViewById<View>(R.id.filter_button).performClick(); idle()
        assertEquals(listOf("Szlak Krzemienny", "Szlak Leśny"), names(trips))
        // The range bar is the first RangeBar among the filter menu's children.
        val bar = (tripPanel.findViewById<ViewGroup>(R.id.filter_menu)).let { m -> (0 until m.childCount).map { m.getChildAt(it) } }.first { it is RangeBar } as RangeBar
        bar.layout(0, 0, 348, 72) // the closed panel has not laid it out; ticks 0, 5, 10, 15 then sit at x 24, 124, 224, 324
        val time = SystemClock.uptimeMillis()
        // A lone ACTION_UP at x 224, the tick for 10, sets the bar's upper end to 10.
        bar.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 224f, 36f, 0))
        tripPanel.findViewById<View>(R.id.filter_button).performClick(); idle()
        assertEquals(listOf("Szlak Krzemienny"), names(trips))

        // Turned, the list still hides its panel once the filter has run.
        val turned = Robolectric.buildActivity(TripListActivity::class.java, trips.intent).create().start().resume().recreate().get()
        idle()
        turned.findViewById<View>(R.id.filter_button).performClick(); idle()
        assertEquals(PanelState.HIDDEN, turned.inflater.slidingPanelView!!.panelState)
    }

    @Test
    fun aMonthTakesInItsLastDay() {
        // A bare FragmentActivity is enough to host the dialog; no app screen is needed.
        val activity = Robolectric.setupActivity(FragmentActivity::class.java)
        val months = BaseMonthPickerDialog().apply { show(activity.supportFragmentManager, "month") }
        idle(300)
        months.subject.onNext(months.months[10])
        // gatherFilterOptions is nullable; !! fails the test when nothing is selected.
        val where = months.gatherFilterOptions()!!.toWhere()
        // 18:00 on the last day checks that the upper bound takes in the whole day, not just its
        // first moment.
        val start = "${Calendar.getInstance().get(Calendar.YEAR)}-10-31 18:00:00"
        // The subquery, aliased event, supplies a single date_start column so the clause runs
        // unchanged. Its ? comes first in the SQL, so start is bound before the clause's own
        // arguments. moveToFirst is true only when the row passes.
        SQLiteDatabase.create(null).rawQuery("SELECT 1 FROM (SELECT ? AS date_start) event WHERE ${where.whereClause}",
            arrayOf(start) + where.arguments).use { assertTrue(it.moveToFirst()) }
    }
}
