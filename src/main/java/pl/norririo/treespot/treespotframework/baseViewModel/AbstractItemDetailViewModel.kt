/*
 * Loads one item for a detail screen. A query pushed by loadItem enters itemSubject and flows into
 * itemEmitter. The emitter fetches the item, attaches its multimedia and categories, publishes its
 * name as the title, and emits InProgress followed by Success or Failure. The emitter is shared:
 * it starts on its first subscriber and replays its last model to later ones. onDatabaseChange
 * re-pushes the last query past the duplicate check, and onCleared completes the subject.
 */
package pl.norririo.treespot.treespotframework.baseViewModel

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.atomic.AtomicBoolean
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.RawSql
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_framework.entities.Multimedia
import pl.norririo.treespot.core_framework.state.ScreenModel
import pl.norririo.treespot.core_framework.view_model.TitledViewModel
import pl.norririo.treespot.treespotframework.entities.ItemCategory
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractItem
import pl.norririo.treespot.treespotframework.repository.ItemRepository

abstract class AbstractItemDetailViewModel<T : AbstractItem> : TitledViewModel() {
    abstract val itemRepository: ItemRepository<T>
    abstract val multimediaSqlBuilder: MultimediaSqlBuilder


    /**
     * The BehaviorSubject keeps the latest query, so onDatabaseChange can read it back and run it
     * again.
     */
    private val itemSubject: Subject<RawSql> = BehaviorSubject.create()

    /**
     * This is set only just before a re-push, and the duplicate check below clears it.
     */
    private val reloadRequested = AtomicBoolean(false)

    /**
     * The comparator calls getAndSet on every emission after the first, so the flag lasts for one
     * comparison. The same query pushed twice is dropped, but after onDatabaseChange it passes
     * once and the item reloads. Any error becomes a final Failure, and nothing is emitted after
     * it.
     */
    val itemEmitter: Observable<out ScreenModel<T>> = itemSubject
        .subscribeOn(Schedulers.computation())
        .distinctUntilChanged { previous, current -> !reloadRequested.getAndSet(false) && previous == current }
        .flatMapSingle { itemRepository.getAndConvertItem(it) }
        .flatMap { item -> loadMultimedias(item.id).zipWith(loadCategories(item.id)) { medias, categories ->
            item.multimediaList = medias
            item.categoriesIds = categories
            return@zipWith item
        }.toObservable() }
        .doOnNext { publishTitle(it.name) }
        .map<ScreenModel<T>> {
            // An id of 0 from the repository is reported as an object that does not exist.
            if (it.id == 0)
                ScreenModel.Failure(Throwable("Obiekt nie istnieje"))
            else
                ScreenModel.Success(it)
        }
        .startWith(ScreenModel.InProgress())
        .onErrorReturn { ScreenModel.Failure(it) }
        .replay(1)
        .autoConnect(1) { compositeDisposable.add(it) }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        itemSubject.take(1).subscribe {
            // The flag must be set before onNext, or the repeated query would be dropped as a
            // duplicate.
            reloadRequested.set(true)
            itemSubject.onNext(it)
        }
    }


    fun loadItem(rawSql: RawSql): Observable<out ScreenModel<T>> {
        itemSubject.onNext(rawSql)
        return itemEmitter
    }
    fun loadItem(sqlBuilder: SqlBuilder): Observable<out ScreenModel<T>> {
        // This returns before the query is pushed, and the result arrives through the emitter once
        // the builder's callback fires.
        sqlBuilder.buildSqlAsync { itemSubject.onNext(it) }
        return itemEmitter
    }
    fun loadItem(itemId: Int) = loadItem(createSqlById(itemId))

    fun loadMultimedias(itemId: Int): Single<List<Multimedia>> {
        val sql = multimediaSqlBuilder
            .withType()
            .withTitle()
            .filterByItemId { FilterOption.EQ(it, itemId) }
            .buildSql(false)
        return itemRepository.mainRepository.multimediaRepository.getAndConvertItems(sql)
    }

    fun loadCategories(itemId: Int): Single<List<ItemCategory>> {
        return itemRepository.mainRepository.categoryRepository.loadByItemId(itemId)
    }

    open fun createSqlById(itemId: Int): RawSql {
        return ItemSqlBuilder()
            .withAllForItem()
            .filterById { FilterOption.EQ(it, itemId) }
            .buildSql()
    }

    override fun onCleared() {
        // Completing the subject lets the shared item chain finish.
        itemSubject.onComplete()
        super.onCleared()
    }
}
