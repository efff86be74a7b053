/*
 * Gives dialog view models a shared Boolean relay for dialog visibility.
 */
package pl.norririo.treespot.treespotframework.baseViewModel

import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core_framework.view_model.TitledViewModel

abstract class DialogViewModel : TitledViewModel() {
    val dialogVisibilityRelay = RxRelay<Boolean>()
}
