/*
 * Fills a store layout with one Store. The views are looked up once, in the constructor, and bind
 * pushes the name, logo, promotions flag, level and HTML description into the views that exist.
 * Each part sits in an open method that a subclass can override, while bind keeps the null checks
 * and skips the description when it is empty.
 */
package pl.norririo.treespot.mallTreespotFramework.binder

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.treespot.core.decorators.WebViewDecorator
import pl.norririo.treespot.core.extensions.loadData
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.mallTreespotFramework.entity.Store
import pl.norririo.treespot.treespotframework.R

open class BaseStoreBinder(val itemView: View) {

    val nameTextView: TextView? = itemView.findViewById<View>(R.id.store_name) as? TextView
    val photoImageView: ImageView? = itemView.findViewById<View>(R.id.store_photo) as? ImageView
    val promotionsImageView: ImageView? = itemView.findViewById<View>(R.id.store_promotions_image) as? ImageView
    val detailDescriptionWebView: WebView? = itemView.findViewById<View>(R.id.store_description_web_view) as? WebView
    val detailScrollPanel: View? = itemView.findViewById<View>(R.id.store_scroll_panel) as? View
    val levelTextView: TextView? = itemView.findViewById<View>(R.id.store_level) as? TextView

    fun bind(store: Store) {

        nameTextView?.let {
            handleStoreName(it, store)
        }
        photoImageView?.let { handleStoreImage(it, store) }
        promotionsImageView?.let { handlePromotionsImage(it, store) }
        levelTextView?.let { handleLevel(it, store) }

        if (store.description.isNotEmpty())
            detailDescriptionWebView?.let { handleDescription(detailScrollPanel, it, store) }
    }

    open fun handleLevel(it: TextView, store: Store) {
        it.text = store.level.toString()
    }

    open fun handleDescription(detailScrollPanel: View?, detailDescriptionWebView: WebView, store: Store) {
        // The panel is hidden first and faded in only after the WebView reports the page as
        // loaded, so a half-rendered description is not shown. With no panel, nothing is hidden or
        // faded.
        detailScrollPanel?.alpha = 0f
        detailDescriptionWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Assigning the interpolator ends the chain. The ViewPropertyAnimator starts on
                // its own and takes 700 ms to go from 0 to 1 on an accelerating curve.
                detailScrollPanel?.animate()?.alpha(1f)?.setDuration(700)?.interpolator = AccelerateInterpolator()
            }
        }

        detailDescriptionWebView.settings.defaultTextEncodingName = "utf-8"

        detailDescriptionWebView.loadData(
                WebViewDecorator()
                        .removeHorizontalScroll()
                        .setTextAligment("justify")
                        .build(store.description)

        )
    }

    open fun handlePromotionsImage(it: ImageView, store: Store) {
        // GONE also frees the view's layout space, which INVISIBLE would not.
        it.visibility = if (store.hasPromotions) View.VISIBLE else View.GONE
    }

    open fun handleStoreImage(it: ImageView, store: Store) {
        // An empty logo field means no image request is made; the request itself uses getLogoUrl()
        // rather than the raw field.
        if (store.logo.isNotEmpty())
            BaseTreespotApplication.imageManager.load(store.getLogoUrl(), it)
    }

    open fun handleStoreName(it: TextView, store: Store) {
        println("BINDING NAME!")
        it.text = store.name

    }


}
