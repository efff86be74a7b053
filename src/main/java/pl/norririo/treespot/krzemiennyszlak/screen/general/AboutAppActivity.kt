/*
 * Keeps the web-view screen's title handling but supplies BaseAboutAppFragment as the screen's
 * data fragment.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.general

import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.aboutApp.BaseAboutAppFragment

class AboutAppActivity : WebViewActivity() {
    override var dataFragment: AbstractPostFragment = BaseAboutAppFragment()
}
