/*
 * Shows content in a WebView inside a fragment and picks the source from the fragment arguments.
 * Once the view exists, it uses a WebView that a subclass supplies, or else adds a full-size one
 * to the root ViewGroup. It then loads inline HTML, a URL, or a page fetched by slug through the
 * view model scoped to the activity. Pages come back through the view model's emitter and are
 * rendered on the main thread.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.webViewScreen

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import pl.norririo.treespot.core.R
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core.decorators.WebViewDecorator
import pl.norririo.treespot.core.extensions.HTML
import pl.norririo.treespot.core.extensions.URL
import pl.norririo.treespot.core.extensions.loadData
import pl.norririo.treespot.treespotframework.baseViewModel.WebViewScreenViewModel
import pl.norririo.treespot.treespotframework.entities.Page
import pl.norririo.treespot.treespotframework.extensions.slug

open class WebViewBaseFragment : AbstractPostFragment() {

    /**
     * Subclasses override this to inflate their own layout in onCreateView.
     */
    open val layoutId = R.layout.empty_layout
    /**
     * Null by default, so onViewCreated creates and attaches a WebView; a subclass can override
     * this to use a WebView from its own layout.
     */
    open val webView: WebView? = null
    /**
     * Scoped to the activity, so fragments in the same activity share one instance; the fragment
     * must be attached when this is first read.
     */
    open val viewModel: WebViewScreenViewModel by lazy { ViewModelProviders.of(activity!!).get(WebViewScreenViewModel::class.java) }

    open val defaultDecorator = WebViewDecorator()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the root view is not a ViewGroup, nothing is loaded, because the default WebView
        // would have nowhere to go.
        if (view is ViewGroup) {
            loadDataToWebView(webView ?: createDefaultWebView(view))
        }
    }

    private fun createDefaultWebView(view: ViewGroup): WebView {
        val context = this.context!!
        val webView = WebView(context)
        webView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        view.addView(webView)
        return webView
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadDataToWebView(
            webView: WebView) {
        val html = arguments?.HTML ?: ""
        val slug = arguments?.slug ?: ""
        val url = arguments?.URL ?: ""
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // Priority is html, then url, then slug: arguments holding both HTML and a URL render only
        // the HTML, and when all three are empty nothing loads.
        when {
            html.isNotEmpty() -> webView.loadData(defaultDecorator.build(html))
            url.isNotEmpty() -> webView.loadUrl(url)
            slug.isNotEmpty() -> {
                // The request is made before subscribing; its result reaches the WebView only
                // through pageEmitter.
                loadDataFromPage(slug)
                observePageEmitter(webView)
            }
        }
    }

    private fun observePageEmitter(webView: WebView) {
        val disposable: Disposable = viewModel
                .pageEmitter
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            it.printStackTrace()
                            throw it
                        },
                        onNext = { page: Page ->
                            webView.loadData(defaultDecorator.build(page.content))
                        })
        // Keeping the subscription in compositeDisposable lets it be disposed along with the
        // others held there.
        compositeDisposable.add(disposable)
    }

    private fun loadDataFromPage(slug: String) {
        viewModel.loadPageBySlug(slug)
    }
}
