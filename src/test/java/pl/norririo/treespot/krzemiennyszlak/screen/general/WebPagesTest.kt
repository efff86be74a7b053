/*
 * Starts the app and opens settings, clicks one link there and builds whichever screen that click
 * started. One test checks that the about screen loads page data holding the app description. The
 * other checks that the privacy screen loads its url and shows its title in the toolbar.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.general

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.settings.SettingsActivity
import pl.norririo.treespot.krzemiennyszlak.startApp
import pl.norririo.treespot.krzemiennyszlak.waitFor

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    /** Clicks [link] on the settings screen and opens the screen it starts. */
    private fun open(link: Int): Activity {
        // Each call starts the app anew before opening settings.
        val home = startApp()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(home, SettingsActivity::class.java)).setup().get()
        settings.findViewById<View>(link).performClick()
        val next = shadowOf(settings).nextStartedActivity
        // The class comes from the started intent's component, so the cast is unchecked.
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    private fun Activity.webView(): WebView {
        // The first WebView in a depth-first search of the view tree, or null.
        fun View.web(): WebView? = this as? WebView
            ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).web() } }
        return waitFor { window.decorView.web() }
    }

    @Test
    fun aboutShowsTheAppInfoPageFromTheDatabase() {
        val about = open(R.id.about_app) as AboutAppActivity
        // The about page is loaded as data, so lastLoadData is read rather than a url.
        val page = waitFor { shadowOf(about.webView()).lastLoadData?.data }
        // The page is the failure message, so a failing run prints it.
        assertTrue(page, "Przewodnik po miejscach, szlakach i wydarzeniach regionu." in page)
    }

    @Test
    fun privacyPolicyShowsItsUrlUnderItsTitle() {
        val web = open(R.id.policy_privacy) as WebViewActivity
        assertEquals("http://company.example/polityka-prywatnosci", shadowOf(web.webView()).lastLoadedUrl)
        assertEquals(web.getString(R.string.policy_privacy), web.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }
}
