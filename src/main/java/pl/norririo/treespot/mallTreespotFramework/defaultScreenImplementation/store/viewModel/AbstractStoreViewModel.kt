/*
 * Exposes reactive streams for a store list and a single store. Loaders push query builders into
 * the repository creators' relays, and each stream turns the results into screen models. Each
 * stream starts with InProgress, turns an error into a final Failure, and replays its latest model
 * to new subscribers. Lists pushed through putCustomStores are merged into the list stream, and a
 * database change pushes each creator's builder again to re-run the queries.
 */
package pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.store.viewModel

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.database.sqlBuilder.mall.StoreOpenTimeSqlBuilder
import pl.norririo.framework.database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.RawSql
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.state.ScreenModel
import pl.norririo.treespot.core_framework.view_model.TitledViewModel
import pl.norririo.treespot.mallTreespotFramework.entity.Store
import pl.norririo.treespot.mallTreespotFramework.repository.StoreRepository

abstract class AbstractStoreViewModel : TitledViewModel() {

    open val repository = StoreRepository()

    /**
     * Carries lists supplied from outside, such as after a swipe deletion, into the list stream
     * alongside query results.
     */
    private val storeSubject = BehaviorSubject.create<ListScreenModel<Store>>()

    /**
     * replay(1).autoConnect(1) connects on the first subscriber and gives later subscribers the
     * latest model. The connection's disposable joins compositeDisposable, so it is released
     * together with the view model's other subscriptions.
     */
    val storeListModelEmitter: Observable<out ListScreenModel<Store>> = repository.storeListCreator.observable
            .map<ListScreenModel<Store>> { ListScreenModel.Loaded(it) }
            .mergeWith(storeSubject)
            .startWith(ListScreenModel.InProgress())
            .onErrorReturn { ListScreenModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }


    /**
     * Each store from the creator triggers a second lookup of its open times by id. flatMapSingle
     * does not cancel earlier lookups, so overlapping results arrive in completion order.
     */
    val storeModelEmitter: Observable<out ScreenModel<Store>> = repository.storeCreator.observable
            .flatMapSingle { repository.getAndConvertItem(getOpenTimeSql(it.id), it) }
            .map<ScreenModel<Store>> { ScreenModel.Success(it) }
            .startWith(ScreenModel.InProgress())
            .onErrorReturn { ScreenModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }

    private fun getOpenTimeSql(id: Int): RawSql = StoreOpenTimeSqlBuilder()
            .prepareOpenTime(id)
            .buildSql()

    /**
     * Only Loaded data passes through; InProgress and Failure produce nothing here.
     */
    val storeListEmitter: Observable<List<Store>> = storeListModelEmitter.flatMap {
        when (it) {
            is ListScreenModel.Loaded -> Observable.just(it.data)
            else -> Observable.empty<List<Store>>()
        }
    }

    val storeEmitter: Observable<Store> = storeModelEmitter.flatMap {
        when (it) {
            is ScreenModel.Success -> Observable.just(it.data)
            else -> Observable.empty<Store>()
        }
    }

    fun putCustomStores(list: ListScreenModel<Store>) {
        storeSubject.onNext(list)
    }

    /**
     * Returns the shared, replayed stream rather than a new one, so every caller sees the same
     * results.
     */
    fun loadStores(sqlBuilder: StoreSqlBuilder): Observable<out ListScreenModel<Store>> {
        repository.storeListCreator.pushToRelay(sqlBuilder)
        return storeListModelEmitter
    }

    fun loadStore(id: Int, sqlBuilder: StoreSqlBuilder = StoreSqlBuilder().withAll()): Observable<out ScreenModel<Store>> {
        // Adds the id filter to the passed builder itself; the default builder requests all
        // columns.
        sqlBuilder.filterById { FilterOption.EQ(it, id) }
        repository.storeCreator.pushToRelay(sqlBuilder)
        return storeModelEmitter
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // Takes one builder from each creator's subject and pushes it back into the relay, so the
        // last query runs again with the same builder.
        compositeDisposable.add(repository.storeListCreator.subject.take(1).subscribe {
            repository.storeListCreator.pushToRelay(it)
        })
        compositeDisposable.add(repository.storeCreator.subject.take(1).subscribe {
            repository.storeCreator.pushToRelay(it)
        })
    }

}
