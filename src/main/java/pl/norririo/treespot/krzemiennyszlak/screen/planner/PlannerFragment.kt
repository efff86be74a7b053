/*
 * Shows the planner as tabs over a ViewPager: once the view exists, the pager gets a
 * PlannerAdapter and the TabLayout is linked to it, one tab per page.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.planner

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.krzemiennyszlak.R

class PlannerFragment : AbstractPostFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_planner, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pager uses childFragmentManager, so its pages are nested in this fragment's
        // lifecycle. The adapter is set before the tab link so the tabs can read its page titles.
        requireView().findViewById<ViewPager>(R.id.view_pager).let { viewPager ->
            viewPager.adapter = PlannerAdapter(childFragmentManager)

            requireView().findViewById<TabLayout>(R.id.tab_layout).let { tabLayout ->
                tabLayout.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
            }
        }
    }
}
