/*
 * Turns page slugs pushed into a behavior subject into loaded Page objects. For each new slug, a
 * query is built that filters by an exact slug match and includes content and name, and the
 * repository then fetches and converts the single result. A slug that equals the previous one is
 * dropped by distinctUntilChanged.
 */
package pl.norririo.treespot.treespotframework.baseViewModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import pl.norririo.framework.database.sqlBuilder.PageSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.view_model.RxViewModel
import pl.norririo.treespot.treespotframework.converters.PageConverter
import pl.norririo.treespot.treespotframework.entities.Page
import pl.norririo.treespot.treespotframework.repository.PageRepository

class WebViewScreenViewModel : RxViewModel() {
    val pageRepository: PageRepository = PageRepository(PageConverter())

    private val pageSubject: Subject<String> = BehaviorSubject.create()

    private val pageSqlBuilder: PageSqlBuilder = PageSqlBuilder()

    val pageEmitter: Observable<Page> = pageSubject.subscribeOn(Schedulers.computation()).distinctUntilChanged().map { slug ->
        pageSqlBuilder
                .filterBySlug { FilterOption.EQ(it, slug) }
                .withContent()
                .withName()
                .buildSql(false)
    }.flatMapSingle { pageRepository.getAndConvertItem(it) }

    /**
     * Because the subject is a BehaviorSubject, subscribing to the returned stream after this call
     * still delivers the slug just pushed, or the latest one pushed before.
     */
    fun loadPageBySlug(slug: String): Observable<Page> {
        pageSubject.onNext(slug)
        return pageEmitter
    }


}
