/*
 * Resolves a string resource through the application and passes startWith with it to a new
 * RxRelay.
 */
package pl.norririo.treespot.core_framework.state

import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication

object TitleProvider {
    fun withSimple(title: Int): RxRelay<String> {
        return RxRelay { it.startWith(BaseTreespotApplication.application.getString(title)) }
    }
}
