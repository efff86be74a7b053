/*
 * Drives the planner end to end under Robolectric. Four detail screens each get their planner
 * button clicked. The planner, opened from the intro screen, must then list the saved items under
 * three tabs, and a horizontal swipe on the first place row must drop it from both the list and
 * the repository. The steps run strictly in order, and between actions idle moves the main looper
 * on and sleeps so queued work settles before the next view lookup.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.planner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.event.detail.EventDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.krzemiennyszlak.grantLocation
import pl.norririo.treespot.krzemiennyszlak.startApp
import pl.norririo.treespot.treespotframework.repository.PlannerRepository
import pl.norririo.framework.database.types.PlannerType
import pl.norririo.treespot.treespotframework.extensions.putItemId
import pl.norririo.treespot.treespotframework.taskFactories.RouterMapTaskFactory
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlannerTest {
    /**
     * Each round moves the main looper on by 100 ms and sleeps 50 ms, so s counts seconds of
     * looper time: idle(3) runs 30 rounds, giving 3 s of looper time and about 1.5 s of real
     * sleep.
     */
    private fun idle(s: Int = 2) = repeat(s * 10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(50) }
    /**
     * Depth-first search that returns every view of the class in child order; a matching view is
     * returned without searching its own children.
     */
    private fun <T : View> find(v: View, cls: Class<T>): List<T> =
        if (cls.isInstance(v)) listOf(cls.cast(v)) else if (v is ViewGroup) (0 until v.childCount).flatMap { find(v.getChildAt(it), cls) } else emptyList()
    /**
     * Reads only the rows each RecyclerView has attached, not every adapter item; a row without
     * item_name yields the string "null", because toString is called on a null text.
     */
    private fun names(v: View) = find(v, RecyclerView::class.java).flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.item_name)?.text.toString() } }

    /**
     * Saving happens on the detail screen itself: it is built with the given extras, left to load,
     * and then its planner button is clicked; the intro screen is only the Intent's context.
     */
    private fun save(cls: Class<out Activity>, extras: Bundle, intro: Activity) {
        val a = Robolectric.buildActivity(cls, Intent(intro, cls).putExtras(extras)).setup().get()
        idle(3)
        a.findViewById<View>(R.id.planner).performClick()
        idle(2)
    }

    @Test
    fun itemsSavedFromDetailsShowInTheirTabsAndASwipeRemovesOne() {
        grantLocation()
        val intro = startApp()
        save(ItemDetailActivity::class.java, Bundle().putItemId(101), intro)
        save(ItemDetailActivity::class.java, Bundle().putItemId(102), intro)
        save(EventDetailActivity::class.java, Bundle().putItemId(201), intro)
        // The trip screen gets the select-trip-by-id task along with the id, unlike the place and
        // event screens.
        save(TripDetailActivity::class.java, Bundle().putItemId(301).putTask(RouterMapTaskFactory.Tasks.SELECT_TRIP_BY_ID), intro)
        intro.findViewById<View>(R.id.intro_planner).performClick()
        // The click only records the started intent; the planner is built from it by hand.
        val intent = shadowOf(intro).nextStartedActivity
        val planner = Robolectric.buildActivity(PlannerActivity::class.java, intent).setup().get()
        idle(3)
        val pager = planner.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(listOf("Miejsca", "Wydarzenia", "Trasy"), (0..2).map { pager.adapter!!.getPageTitle(it).toString() })
        // A tab's content is the view of the PlannerFragment child fragment whose userVisibleHint
        // is set after the pager moves to that tab.
        fun page(i: Int): View { pager.currentItem = i; idle(2); return (planner as FragmentActivity).supportFragmentManager.fragments.first { it is PlannerFragment }.childFragmentManager.fragments.first { it.userVisibleHint }.view!! }
        assertEquals(listOf(listOf("Kościół św. Jana", "Muzeum Krzemienia"), listOf("Noc Muzeów"), listOf("Szlak Krzemienny")), (0..2).map { names(page(it)) })
        val rv = page(0).findViewById<RecyclerView>(R.id.list)
        val row = rv.getChildAt(0)
        // The swipe runs along the middle of the first row. DOWN is at x = 10, then ten MOVEs each
        // go a tenth of the list's width further and 20 ms later; with a width of 1000 they reach
        // 110, 210 … 1010. UP comes at the right edge at 300 ms.
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
        for (i in 1..10) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10f + i * rv.width / 10f, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, rv.width.toFloat(), y, 0))
        idle(3)
        assertEquals(listOf("Muzeum Krzemienia"), names(page(0)))
        // blockingGet waits for the repository's answer, so place 101 must be gone from storage
        // and not only from the list.
        assertFalse(PlannerRepository().isInPlanner(101, PlannerType.REGULAR_TREESPOT).blockingGet())
    }
}
