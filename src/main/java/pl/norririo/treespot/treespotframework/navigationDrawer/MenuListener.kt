/*
 * Binds the navigation buttons of the intro screen and the drawer to overridable actions.
 * initTreespotViews first runs the initCustomViews hook, then pairs seven drawer views and seven
 * intro views with the same seven action lambdas. Intro buttons just run their action. Drawer
 * buttons first finish the activity's task stack and start the intro activity, then run the
 * action. Subclasses supply behaviour by overriding the lambdas and the hook; clear is only passed
 * on to initCustomViews.
 */
package pl.norririo.treespot.treespotframework.navigationDrawer

import android.content.Intent
import android.view.View

import pl.norririo.treespot.core_framework.base.AbstractBaseActivity
import pl.norririo.treespot.treespotframework.R

abstract class MenuListener(val activity: AbstractBaseActivity, introActivity: Class<*>): pl.norririo.treespot.core_framework.navigationDrawer.MenuListener {
    /**
     * Built once at construction from the activity and the given class, then reused on every
     * drawer click.
     */
    protected val introIntent = Intent(activity, introActivity)

    override fun initTreespotViews(activityView: View, clear: Boolean) {
        initCustomViews(activityView, clear)

        // Each view is nullable because findViewById returns null when the layout lacks that id.
        val navigationCollection = mutableListOf<Pair<View?, (() -> Unit)>>()

        val drawerCollection = mutableListOf<Pair<View?, (() -> Unit)>>()
        drawerCollection.add(activityView.findViewById<View>(R.id.drawer_about) to onAboutClick)
        drawerCollection.add(activityView.findViewById<View>(R.id.drawer_events) to onEventClick)
        drawerCollection.add(activityView.findViewById<View>(R.id.drawer_map) to onMapClick)
        drawerCollection.add(activityView.findViewById<View>(R.id.drawer_places) to onPlaceClick)
        drawerCollection.add(activityView.findViewById<View>(R.id.drawer_planner) to onPlannerClick)
        drawerCollection.add(activityView.findViewById<View>(R.id.drawer_trips) to onTripClick)
        drawerCollection.add(activityView.findViewById<View>(R.id.drawer_settings) to onSettingsClick)

        navigationCollection.add(activityView.findViewById<View>(R.id.intro_about) to onAboutClick)
        navigationCollection.add(activityView.findViewById<View>(R.id.intro_events) to onEventClick)
        navigationCollection.add(activityView.findViewById<View>(R.id.intro_map) to onMapClick)
        navigationCollection.add(activityView.findViewById<View>(R.id.intro_places) to onPlaceClick)
        navigationCollection.add(activityView.findViewById<View>(R.id.intro_planner) to onPlannerClick)
        navigationCollection.add(activityView.findViewById<View>(R.id.intro_trips) to onTripClick)
        navigationCollection.add(activityView.findViewById<View>(R.id.intro_settings) to onSettingsClick)

        navigationCollection.asSequence().forEach { pair ->
            val view = pair.first
            // Views missing from the layout get no listener, and no error is raised.
            view?.setOnClickListener { pair.second.invoke() }
        }

        // drawer entries reset the back stack to the intro screen before running the action
        drawerCollection.asSequence().forEach { pair ->
            val view = pair.first
            view?.setOnClickListener {
                // finishAffinity runs before startActivity, so the intro screen is started after
                // the activities below it are finished, and the action runs after both.
                clearStackStartIntro()
                pair.second.invoke()
            }
        }
    }

    protected open fun clearStackStartIntro(){
        activity.finishAffinity()
        activity.startActivity(introIntent)
    }

    /**
     * By default each action does nothing, so an entry that is not overridden only clears the
     * stack (in the drawer) or does nothing at all (on the intro screen).
     */
    open val onAboutClick: (() -> Unit) = {}
    open val onEventClick: (() -> Unit) = {}
    open val onTripClick: (() -> Unit) = {}
    open val onPlaceClick: (() -> Unit) = {}
    open val onSettingsClick: (() -> Unit) = {}
    open val onMapClick: (() -> Unit) = {}
    open val onPlannerClick: (() -> Unit) = {}

    /**
     * Runs before any click listener is bound; the default is a no-op.
     */
    open fun initCustomViews(activityView: View, clear: Boolean) = Unit
}
