/*
 * Fills an article layout with one Article. The views are looked up once, in the constructor, and
 * bind pushes the title, thumbnail and HTML content into whichever of those views exist. Each step
 * goes through an open handle method, so a subclass can change one part while bind keeps the order
 * and the null checks.
 */
package pl.norririo.treespot.mallTreespotFramework.binder

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.treespot.core.decorators.WebViewDecorator
import pl.norririo.treespot.core.extensions.loadData
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.defaultScreenImplementation.gallery.GalleryActivity
import pl.norririo.treespot.core_framework.extensions.startWithBundle
import pl.norririo.treespot.core_framework.util.CustomWebViewClient
import pl.norririo.treespot.mallTreespotFramework.entity.Article
import pl.norririo.treespot.treespotframework.R

open class BaseArticleBinder(val itemView: View, val context: Context) {

    /**
     * Each lookup uses a safe cast, so a layout without the id, or with another view type at that
     * id, leaves the field null and bind skips that step.
     */
    val nameTextView: TextView? = itemView.findViewById<View>(R.id.article_name) as? TextView
    val photoImageView: ImageView? = itemView.findViewById<View>(R.id.article_photo) as? ImageView
    val detailDescriptionWebView: WebView? = itemView.findViewById<View>(R.id.article_description_web_view) as? WebView
    val detailScrollPanel: View? = itemView.findViewById<View>(R.id.article_scroll_panel) as? View

    fun bind(article: Article) {

        nameTextView?.let { handleArticleName(it, article) }

        photoImageView?.let { handleArticleImage(it, article) }
        // The listener is attached whenever the photo view exists, and it replaces any earlier
        // listener. A rebound view therefore opens the gallery for the latest article.
        photoImageView?.setOnClickListener {
            val bundle = Bundle()
            val ids = intArrayOf(article.thumbId)
            // The gallery gets an IDS array with one element and starts at index 0 of it.
            bundle.putInt("POSITION", 0)
            bundle.putIntArray("IDS", ids)

            context.startWithBundle(
                    bundle,
                    GalleryActivity::class.java
            )
        }

        if (article.content.isNotEmpty())
            detailDescriptionWebView?.let { handleDescription(detailScrollPanel, it, article) }
    }

    open fun handleDescription(detailScrollPanel: View?, detailDescriptionWebView: WebView, article: Article) {
        detailDescriptionWebView.webViewClient = CustomWebViewClient(context, detailScrollPanel)
        detailDescriptionWebView.settings.defaultTextEncodingName = "utf-8"

        detailDescriptionWebView.loadData(
                WebViewDecorator()
                        .removeHorizontalScroll()
                        .setTextAligment("justify")
                        .build(article.content)

        )
    }

    open fun handleArticleImage(it: ImageView, article: Article) {
        if (article.thumbId != 0) {
            BaseTreespotApplication.imageManager.loadItemPicture(article.thumbId, it)
        }
    }

    open fun handleArticleName(it: TextView, article: Article) {
        it.text = article.title
    }
}
