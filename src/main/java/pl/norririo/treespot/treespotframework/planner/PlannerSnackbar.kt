/*
 * Shows long planner snackbars for added and removed items, with white action text, the primary
 * colour background and 0.9 alpha. With no view given, they attach to the activity's content root,
 * so the context must then be an Activity.
 */
package pl.norririo.treespot.treespotframework.planner

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.view.View

import pl.norririo.treespot.treespotframework.R

class PlannerSnackbar(private val context: Context, private val view: View? = null) {

    fun showAdded(startPlanner: () -> Unit) {
        // The added snackbar has a "see" action that runs the startPlanner callback when tapped.
        if (view == null) {
            prepareSnackbar(R.string.added_to_the_planer)
                .apply {
                    setAction(this@PlannerSnackbar.context.getString(R.string.see)) { startPlanner() }
                    show()
                }
        } else {
            prepareSnackbar(R.string.added_to_the_planer, view)
                .apply {
                    setAction(this@PlannerSnackbar.context.getString(R.string.see)) { startPlanner() }
                    show()
                }
        }
    }

    fun showRemoved() {
        if (view == null) {
            prepareSnackbar(R.string.removed_from_planner).show()
        } else {
            prepareSnackbar(R.string.removed_from_planner, view).show()
        }
    }

    /**
     * Needs context to be an Activity, or the cast throws ClassCastException.
     */
    fun prepareSnackbar(@StringRes text: Int) = (context as Activity).findViewById<View>(android.R.id.content)
        .let { Snackbar.make(it, context.getString(text), Snackbar.LENGTH_LONG) }
        .let { setAndGetSnackbar(it) }

    fun prepareSnackbar(@StringRes text: Int, view: View) =
            Snackbar.make(view, context.getString(text), Snackbar.LENGTH_LONG)
                .let { setAndGetSnackbar(it) }

    private fun setAndGetSnackbar(snackbar: Snackbar): Snackbar {
        snackbar.apply {
                setActionTextColor(Color.WHITE)
                // Here view is the snackbar's own layout, not the view passed to this class.
                view.apply {
                    setBackgroundColor(this@PlannerSnackbar.context.resources.getColor(R.color.colorPrimary))
                    alpha = 0.9f
                }
             }
        // Returns the same instance, so callers can chain setAction and show.
        return snackbar
    }
}
