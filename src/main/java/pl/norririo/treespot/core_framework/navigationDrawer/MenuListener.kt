/*
 * Callback taking an activity view and a clear flag to initialise views.
 */
package pl.norririo.treespot.core_framework.navigationDrawer

import android.view.View

interface MenuListener {
    fun initTreespotViews(activityView: View, clear: Boolean)
}
