/*
 * Checks the event list end to end. First the shipped events' dates are moved into the current
 * year, because the month filter works on that year. The list is then opened from home and its two
 * rows and a date are checked. October is applied through the month picker dialog and the filter
 * button, which leaves one row, and tapping that row starts the detail for its id. Last, the date
 * comparator of SimpleEvent is checked on its own for an event with no start date.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.event

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.event.detail.EventDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.event.list.EventListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.idleUntil
import pl.norririo.treespot.krzemiennyszlak.grantLocation
import pl.norririo.treespot.krzemiennyszlak.startApp
import pl.norririo.treespot.treespotframework.filterAndSort.filterDialogs.BaseMonthPickerDialog
import pl.norririo.treespot.treespotframework.entities.SimpleEvent
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class EventListTest {

    /**
     * Reads only the rows laid out, not the adapter's items.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_name).text.toString() }

    @Test
    fun listShowsEventsWithDatesMonthFilterAndRowOpensDetail() {
        grantLocation()
        val intro = startApp()
        // The month filter takes the current year: the shipped events move into it before the list reads them.
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        // Runs the update on the io scheduler and blocks the test until it is done, so the list
        // opens on the moved dates.
        Completable.fromAction {
            TreespotDatabaseManager.currentDatabase.useDatabase {
                // The year replaces each value's first four characters. substr(x, 5) keeps
                // everything from the dash after the year, so month, day and time stay as shipped.
                it.writableDatabase.execSQL("UPDATE event SET date_start = ? || substr(date_start, 5), date_end = ? || substr(date_end, 5)", arrayOf(year, year))
            }
        }.subscribeOn(Schedulers.io()).blockingAwait()
        intro.findViewById<View>(R.id.intro_events).performClick()
        val activity = Robolectric.buildActivity(EventListActivity::class.java, shadowOf(intro).nextStartedActivity).setup().get()
        fun list() = activity.findViewById<RecyclerView>(R.id.list)
        // Waits until both rows are laid out, not merely loaded.
        idleUntil { list().childCount == 2 }
        assertEquals(listOf("Noc Muzeów", "Jarmark Bożonarodzeniowy"), names(list()))
        // Row 1 is the December event; its start column shows only the date.
        assertEquals("$year-12-19", list().getChildAt(1).findViewById<TextView>(R.id.item_date_start).text.toString())
        // October's last day is the first event's start day: picking October keeps it and drops December's.
        val menu = activity.findViewById<ViewGroup>(R.id.filter_menu)
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { (it as? TextView)?.text == activity.getString(R.string.month) }.performClick()
        // The dialog lives in a child fragment manager, so every fragment's children are searched.
        // This returns null until the dialog is shown.
        fun dialog() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<BaseMonthPickerDialog>().firstOrNull()
        idleUntil { dialog() != null }
        val dialog = dialog()!!
        // Emits the entry at index 10 on the dialog's subject, which is the selection the filter
        // reads. Nothing is applied until the filter button is clicked.
        dialog.subject.onNext(dialog.months[10])
        dialog.dismiss()
        activity.findViewById<View>(R.id.filter_button).performClick()
        idleUntil { list().childCount == 1 }
        assertEquals(listOf("Noc Muzeów"), names(list()))
        list().getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(EventDetailActivity::class.java.name, intent.component!!.className)
        // 201 is the id of the event that survived the filter.
        assertEquals(201, intent.getIntExtra("item_id", 0))
        // Sorting by date puts an event without a start date first.
        val byDate = SimpleEvent.getComparators().first { it.id == 2 }.comparator
        val undated = SimpleEvent(1)
        val dated = SimpleEvent(2, dateStart = Date())
        // Comparator(byDate) wraps the function as a Java Comparator for sortedWith.
        assertEquals(listOf(undated, dated), listOf(dated, undated).sortedWith(Comparator(byDate)))
    }
}
