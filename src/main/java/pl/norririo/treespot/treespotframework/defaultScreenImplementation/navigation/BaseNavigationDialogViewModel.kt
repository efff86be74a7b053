/*
 * Holds the relay on which the navigation dialog publishes the chosen trip type, alongside the
 * inherited visibility relay.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.navigation

import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core_framework.router.navigation.TripNavigationType
import pl.norririo.treespot.treespotframework.baseViewModel.DialogViewModel

class BaseNavigationDialogViewModel : DialogViewModel() {

    val navigationRelay = RxRelay<TripNavigationType>()
}
