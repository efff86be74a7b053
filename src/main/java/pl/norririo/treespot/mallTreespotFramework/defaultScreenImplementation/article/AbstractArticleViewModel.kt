/*
 * Exposes articles to screens as shared RxJava streams of loading states. Callers push an
 * ArticleSqlBuilder into one of the repository's two creators. Each creator's results are wrapped
 * as Loaded or Success, preceded by InProgress, and turned into Failure on error. Lists can also
 * be injected directly, and a database change re-pushes a builder from each creator.
 */
package pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.article

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.state.ScreenModel
import pl.norririo.treespot.core_framework.view_model.TitledViewModel
import pl.norririo.treespot.mallTreespotFramework.entity.Article
import pl.norririo.treespot.mallTreespotFramework.repository.ArticleRepository

abstract class AbstractArticleViewModel : TitledViewModel() {

    open val repository = ArticleRepository()

    private val articleSubject = BehaviorSubject.create<ListScreenModel<Article>>()

    /**
     * replay(1) with autoConnect(1) shares one upstream subscription that starts with the first
     * subscriber and hands late subscribers the latest state. The connection is added to
     * compositeDisposable so it is disposed with the view model. After onErrorReturn emits
     * Failure, the stream completes.
     */
    val articleListModelEmitter: Observable<out ListScreenModel<Article>> = repository.articleListCreator.observable
        .map<ListScreenModel<Article>> { ListScreenModel.Loaded(it) }
        .mergeWith(articleSubject)
        .startWith(ListScreenModel.InProgress())
        .onErrorReturn { ListScreenModel.Failure(it) }
        .replay(1)
        .autoConnect(1) { compositeDisposable.add(it) }
    val articleModelEmitter: Observable<out ScreenModel<Article>> = repository.articleCreator.observable
        .map<ScreenModel<Article>> { ScreenModel.Success(it) }
        .startWith(ScreenModel.InProgress())
        .onErrorReturn { ScreenModel.Failure(it) }
        .replay(1)
        .autoConnect(1) { compositeDisposable.add(it) }
    /**
     * Only Loaded states pass through, as their data. InProgress and Failure emit nothing here.
     */
    val articleListEmitter: Observable<List<Article>> = articleListModelEmitter.flatMap {
        if (it is ListScreenModel.Loaded) {
            return@flatMap Observable.just(it.data)
        }
        return@flatMap Observable.empty<List<Article>>()
    }
    val articleEmitter: Observable<Article> = articleModelEmitter.flatMap {
        if (it is ScreenModel.Success) {
            return@flatMap Observable.just(it.data)
        }
        return@flatMap Observable.empty<Article>()
    }

    /**
     * The result does not come back as a new per-call stream. It arrives on the shared emitter,
     * which may still replay an earlier state until this load finishes.
     */
    open fun loadArticles(sqlBuilder: ArticleSqlBuilder): Observable<out ListScreenModel<Article>> {
        repository.articleListCreator.pushToRelay(sqlBuilder)
        return articleListModelEmitter
    }

    open fun loadArticle(id: Int, sqlBuilder: ArticleSqlBuilder = ArticleSqlBuilder().withAll()): Observable<out ScreenModel<Article>> {
        // The id filter is added even to a builder the caller passes in. For id 5, only rows with
        // id equal to 5 match.
        sqlBuilder.filterById {
            FilterOption.EQ(it, id)
        }
        repository.articleCreator.pushToRelay(sqlBuilder)
        return articleModelEmitter
    }

    open fun putCustomArticles(list: ListScreenModel<Article>) {
        articleSubject.onNext(list)
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // take(1) re-pushes only a single builder from the subject per change, then ends that
        // subscription.
        compositeDisposable.add(repository.articleListCreator.subject.take(1)
            .subscribe { sqlBuilder ->
                repository.articleListCreator.pushToRelay(sqlBuilder)
            })
        compositeDisposable.add(repository.articleCreator.subject.take(1)
            .subscribe { sqlBuilder ->
                repository.articleCreator.pushToRelay(sqlBuilder)
            })
    }
}
