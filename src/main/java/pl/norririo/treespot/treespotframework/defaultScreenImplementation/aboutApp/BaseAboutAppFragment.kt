/*
 * Shows an about-app screen on top of the web-view base fragment, which inflates the layout given
 * here and uses the web view found in it. After the base setup, it writes the title into a name
 * label and colours the web view's background.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.aboutApp

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.webViewScreen.WebViewBaseFragment

open class BaseAboutAppFragment : WebViewBaseFragment() {

    open val title: String by lazy { getString(R.string.application_name) }
    /**
     * The web view is looked up once, on first access. Read it only after the view exists, because
     * lazy keeps whatever that first lookup returns, even null.
     */
    override val webView: WebView? by lazy {
        view?.findViewById<WebView>(R.id.app_web_view)
    }

    override val layoutId = R.layout.base_about_app_fragment_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.app_name).text = title
        // context!! throws if the fragment is not attached. The colour is resolved from resources
        // at that point.
        webView?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorBackground))

    }
}
