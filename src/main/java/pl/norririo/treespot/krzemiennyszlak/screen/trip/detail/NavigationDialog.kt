/*
 * Navigation dialog that differs from the base dialog only in the layout resource it inflates.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.detail

import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.navigation.BaseNavigationDialog

class NavigationDialog : BaseNavigationDialog() {
    override val layoutId: Int
        get() = R.layout.navigation_dialog

}
