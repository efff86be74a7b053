/*
 * Ties an article detail screen to its view model. When the fragment receives an item id, it asks
 * the view model to load that article. Once the view exists, it subscribes to the view model's
 * article stream. Each article passes through linkBeforeArticleLoaded, moves to the main thread
 * and goes to the subclass's binder, and any stream error puts the activity into a failure state.
 */
package pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.article.detail

import android.os.Bundle
import android.view.View

import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.treespot.core.state.State
import pl.norririo.treespot.core_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.mallTreespotFramework.binder.BaseArticleBinder
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.article.AbstractArticleViewModel
import pl.norririo.treespot.mallTreespotFramework.entity.Article

abstract class AbstractArticleDetailFragment : ArgumentProcessorFragment() {

    abstract fun getArticleViewModel(): AbstractArticleViewModel

    abstract fun getArticleBinder(): BaseArticleBinder

    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
        super.hasItemId(itemId, savedInstanceState)
        getArticleViewModel().loadArticle(itemId)
    }

    /**
     * Hook for subclasses to adjust or replace an article before it is bound; the default returns
     * it unchanged.
     */
    open fun linkBeforeArticleLoaded(article: Article): Article = article

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The map sits before observeOn, so linkBeforeArticleLoaded runs on the emitter's thread,
        // and anything it throws ends the stream through the error handler.
        compositeDisposable.add(getArticleViewModel().articleEmitter
                .map { linkBeforeArticleLoaded(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { println("ARTICLE LOADED $it") }
                .subscribe(
                        { onArticleLoaded(it) },
                        { onLinkBeforeStoreLoadedError(it) }
                ))
    }

    open fun onArticleLoaded(article: Article) {
        getArticleBinder().bind(article)
    }

    /**
     * Receives any error from the article stream, including one thrown by linkBeforeArticleLoaded;
     * after it the subscription gets no further articles.
     */
    open fun onLinkBeforeStoreLoadedError(error: Throwable) {
        forceActivityState(State.FAILURE(error.localizedMessage))
    }

}
