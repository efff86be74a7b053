/*
 * Hands http and https links to an external viewer instead of loading them in the WebView, and
 * fades an optional panel in after each page finishes.
 */
package pl.norririo.treespot.core_framework.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * @param panelToFadeInAnimate must have setAlpha(0F) applied in layout definition
 */
class CustomWebViewClient(val context: Context, private val panelToFadeInAnimate: View?) :
    WebViewClient() {

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest?
    ): Boolean {
        // Stays false for a null request or any other scheme, such as file: or about:, so the
        // WebView loads those itself.
        var result = false

        request?.url?.let { url ->
            if (url.toString().startsWith("http://") || url.toString().startsWith("https://")) {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url.toString())
                    )
                )
                // Returning true marks the load as handled, so the current page stays shown.
                result = true
            }
        }
        return result
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Resetting alpha to zero makes the fade replay on every finished page, not just the
        // first.
        panelToFadeInAnimate?.alpha = 0f
        super.onPageFinished(view, url)
        // Fades to full opacity over 700 ms, starting slowly and then speeding up.
        panelToFadeInAnimate?.animate()?.alpha(1F)
            ?.setDuration(700)?.interpolator = AccelerateInterpolator()
    }
}
