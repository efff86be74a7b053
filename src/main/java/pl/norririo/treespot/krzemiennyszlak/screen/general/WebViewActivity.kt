/*
 * Opens a web-view screen whose title is taken from the launching intent's extras. Subclasses can
 * replace the data fragment and keep the title handling.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.general

import android.os.Bundle
import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core.extensions.getTitle
import pl.norririo.treespot.krzemiennyszlak.base.BaseTreespotActivity
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.webViewScreen.WebViewBaseFragment

open class WebViewActivity : BaseTreespotActivity() {

    override var dataFragment: AbstractPostFragment = WebViewBaseFragment()

    override val titleProvider = RxRelay<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.extras?.let { bundle ->
            bundle.getTitle()
                .let {
                    // An empty title is skipped, so nothing is pushed to the relay from this
                    // method.
                    if (it.isNotEmpty()) {
                        titleProvider.pushToRelay(it)
                    }
                }
        }
        // The title is pushed before super.onCreate, so it is already in the relay when the base
        // class's setup runs.
        super.onCreate(savedInstanceState)
    }
}
