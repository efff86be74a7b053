/*
 * Supplies the planner's three pages (places, events, trips) and their tab titles, with each
 * position mapped the same way in both methods.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.planner

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.planner.planner_fragments.PlannerEventsFragment
import pl.norririo.treespot.krzemiennyszlak.screen.planner.planner_fragments.PlannerPlacesFragment
import pl.norririo.treespot.krzemiennyszlak.screen.planner.planner_fragments.PlannerTripsFragment

class PlannerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Returns a new fragment on each call, and FragmentStatePagerAdapter keeps the saved state of
     * off-screen pages. Positions outside 0..2 fall back to places, though getCount caps the pages
     * at three.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> PlannerPlacesFragment()
        1 -> PlannerEventsFragment()
        2 -> PlannerTripsFragment()
        else -> PlannerPlacesFragment()
    }

    override fun getCount(): Int {
        return 3
    }

    /**
     * Titles are read through the application, so no attached fragment is needed. For example,
     * position 2 yields the routes string for the trips page.
     */
    override fun getPageTitle(position: Int): CharSequence? = when (position) {
        0 -> BaseTreespotApplication.application.getString(R.string.places)
        1 -> BaseTreespotApplication.application.getString(R.string.events)
        2 -> BaseTreespotApplication.application.getString(R.string.routes)
        else -> BaseTreespotApplication.application.getString(R.string.places)
    }


}
