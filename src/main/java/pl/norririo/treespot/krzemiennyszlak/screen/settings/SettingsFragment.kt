/*
 * Gives the shared settings fragment this app's background service, web view and about screens as
 * Class references, through three overridden getters. The fragment keeps no state of its own.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.settings

import pl.norririo.treespot.krzemiennyszlak.screen.general.AboutAppActivity
import pl.norririo.treespot.krzemiennyszlak.screen.general.WebViewActivity
import pl.norririo.treespot.krzemiennyszlak.service.BackgroundTaskService
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.settings.AbstractSettingsFragment

class SettingsFragment: AbstractSettingsFragment(){

    override val backgroundTaskServiceClass: Class<*>
        get() = BackgroundTaskService::class.java
    override val webViewActivityClass: Class<*>
        get() = WebViewActivity::class.java
    override val aboutAppActivityClass: Class<*>
        get() = AboutAppActivity::class.java
}
