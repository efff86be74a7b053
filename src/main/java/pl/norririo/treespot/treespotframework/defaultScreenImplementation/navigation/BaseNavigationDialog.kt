/*
 * Shows a dialog offering three ways to navigate a trip. Tapping an icon or its label pushes the
 * matching TripNavigationType onto a relay in a view model shared with the host activity, then
 * dismisses the dialog. The same model's visibility relay gets true once the view exists and false
 * on destroy, so observers can tell whether the dialog is open. Subclasses can replace the layout
 * and the model.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.navigation

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.treespot.core_framework.router.navigation.TripNavigationType
import pl.norririo.treespot.treespotframework.R

open class BaseNavigationDialog : DialogFragment() {


    /**
     * Subclasses may supply another layout; listeners attach only to the views with the ids used
     * below.
     */
    open val layoutId = R.layout.abs_navigation_dialog


    /**
     * Scoped to the activity, so the host screen reads the same instance and receives the pushed
     * choices; activity!! throws if this is first read before the fragment is attached.
     */
    open val navigationDialogModel : BaseNavigationDialogViewModel by lazy {
        ViewModelProviders.of(activity!!).get(BaseNavigationDialogViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            layoutId,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigationDialogModel.dialogVisibilityRelay.pushToRelay(true)
        prepareClicks(view)
    }

    private fun prepareClicks(view: View) {
        // Each listener pushes its choice before dismissing; the icon and the label share one
        // listener, so tapping either gives the same result.
        val onClick = View.OnClickListener {
            navigationDialogModel.navigationRelay.pushToRelay(TripNavigationType.ON_TRIP_BY_ROUTER)
            dismiss()
        }
        // Safe calls let a layout from layoutId leave out any of these views.
        view.findViewById<ImageView>(R.id.on_trip_navigation_icon)?.setOnClickListener(onClick)
        view.findViewById<TextView>(R.id.on_trip_navigation_text)?.setOnClickListener(onClick)

        val startByGoogle = View.OnClickListener {
            navigationDialogModel.navigationRelay.pushToRelay(TripNavigationType.TO_START_BY_GOOGLE)
            dismiss()
        }
        view.findViewById<ImageView>(R.id.by_google_navigation_icon)?.setOnClickListener(startByGoogle)
        view.findViewById<TextView>(R.id.by_google_navigation_text)?.setOnClickListener(startByGoogle)

        val startDefault = View.OnClickListener {
            navigationDialogModel.navigationRelay.pushToRelay(TripNavigationType.TO_START_BY_ROUTER)
            dismiss()
        }
        view.findViewById<ImageView>(R.id.by_router_navigation_icon)?.setOnClickListener(startDefault)
        view.findViewById<TextView>(R.id.by_router_navigation_text)?.setOnClickListener(startDefault)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the true pushed in onViewCreated, so observers see the dialog closed.
        navigationDialogModel.dialogVisibilityRelay.pushToRelay(false)
    }
}
