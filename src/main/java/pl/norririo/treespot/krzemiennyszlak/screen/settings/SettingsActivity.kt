/*
 * Shows the settings screen: a base activity holding a SettingsFragment, with a title stream that
 * starts from the configuration string.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.settings

import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.base.BaseTreespotActivity

class SettingsActivity : BaseTreespotActivity() {

    override var dataFragment: AbstractPostFragment = SettingsFragment()

    /**
     * This is lazy so that getString runs only once the activity has a context.
     */
    override val titleProvider: RxRelay<String> by lazy {
        RxRelay<String>(transform = {
            it.startWith(getString(R.string.configuration))
        })
    }
}
