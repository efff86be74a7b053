/*
 * Turns a pushed StoreCategorySqlBuilder into a stream of list screen states from the repository's
 * list creator: InProgress first, then Loaded for each result list, or Failure if the stream
 * errors. The shared emitter replays the latest state, so callers that subscribe later still get
 * it. onDatabaseChange pushes the subject's next builder back into the relay so the list is
 * queried again.
 */
package pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.storeCategory

import io.reactivex.Observable
import pl.norririo.framework.database.sqlBuilder.mall.StoreCategorySqlBuilder
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.view_model.TitledViewModel
import pl.norririo.treespot.mallTreespotFramework.entity.StoreCategory
import pl.norririo.treespot.mallTreespotFramework.repository.StoreCategoryRepository

abstract class AbstractStoreCategoryViewModel : TitledViewModel() {
    open val repository = StoreCategoryRepository()
    val storeCategoryListEmitter: Observable<out ListScreenModel<StoreCategory>>

    init {
        // replay(1).autoConnect(1) subscribes upstream once, on the first subscriber, and its
        // disposable joins compositeDisposable; after an error, onErrorReturn emits Failure and
        // the stream completes, so later pushes no longer reach this emitter.
        storeCategoryListEmitter = repository.storeCategoryListCreator
                .observable
                .map<ListScreenModel<StoreCategory>> { ListScreenModel.Loaded(it) }
                .startWith(ListScreenModel.InProgress())
                .onErrorReturn {
                    ListScreenModel.Failure(it)
                }
                .replay(1)
                .autoConnect(1) { compositeDisposable.add(it) }
    }

    fun loadStoreCategories(
        sqlBuilder: StoreCategorySqlBuilder
    ): Observable<out ListScreenModel<StoreCategory>> {
        // Every call returns the same shared emitter, so a subscriber may first see the replayed
        // state of an earlier query.
        repository.storeCategoryListCreator.pushToRelay(sqlBuilder)
        return storeCategoryListEmitter
    }


    override fun onDatabaseChange() {
        super.onDatabaseChange()
        compositeDisposable.add(
                repository.storeCategoryListCreator
                        .subject
                        .take(1)
                        .subscribe {
                            repository.storeCategoryListCreator.pushToRelay(it)
                        }
        )
    }

}
