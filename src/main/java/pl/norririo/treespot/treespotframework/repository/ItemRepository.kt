/*
 * Turns queued SQL requests into screen states for an item list. Builders or raw SQL pushed into
 * two relays run one at a time on the IO scheduler, are converted, and are filtered in memory.
 * listCreator starts with InProgress, then wraps each result as Loaded and merges in hand-made
 * models.
 */
package pl.norririo.treespot.treespotframework.repository

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import pl.norririo.treespot.core.RxRelay.BiRxRelay
import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core_database.converterSystem.Converter
import pl.norririo.treespot.core_database.filterer.Filterer
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.RawSql
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.treespotframework.collectionSort.EntitySorter
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.repository.base.TreespotRepository

class ItemRepository<T: AbstractSimpleItem>(
        converter: Converter<T>
): TreespotRepository<T>(converter){

    /**
     * Starts empty, and each query result replaces its collection before filtering.
     */
    val collectionFilterer by lazy { Filterer.OnCollection<T>(emptyList()) }
    val entitySorter by lazy { EntitySorter<T>() }
    /**
     * Runs raw queries one after another, in push order.
     */
    internal val sqlRelay = BiRxRelay<RawSql, List<T>>{
        subject -> subject.concatMap { getAndConvertItems(it).toObservable() }
    }

    /**
     * The Boolean goes to buildSql, so a pushed (b, true) runs b.buildSql(true). Raw-SQL results
     * merge in before the filterer.
     */
    val builderRelay: BiRxRelay<Pair<SqlBuilder, Boolean>, List<T>> = BiRxRelay<Pair<SqlBuilder, Boolean>, List<T>> { subject ->
        subject.subscribeOn(Schedulers.io())
                .map { pair -> pair.first.buildSql(pair.second) }
                .concatMap { getAndConvertItems(it).toObservable() }
                .doOnError {
                    println("ERROR ON QUERY ${it.printStackTrace()}")
                }
                .mergeWith(sqlRelay.observable)
                .map { result -> collectionFilterer.setCollectionAndFilter(result) }}

    val customListRelay = RxRelay<ListScreenModel<T>>()

    /**
     * onErrorReturn ends the stream after emitting Failure, so a failed query stops later updates.
     */
    internal val listCreator: Observable<out ListScreenModel<T>> = builderRelay.observable
            .observeOn(Schedulers.io())
            .concatMap { Observable.just(it) }
            .map<ListScreenModel<T>> { ListScreenModel.Loaded<T>(it) }
            .mergeWith(customListRelay.observable)
            .onErrorReturn { ListScreenModel.Failure(it)}
            .startWith(ListScreenModel.InProgress())

    /**
     * Returns the relay's shared stream, which also carries the results of other pushes, not just
     * this query's.
     */
    fun loadItems(sqlBuilder: SqlBuilder, clearBuilder: Boolean = false): Observable<List<T>> {
        println("LOADING POIS ${sqlBuilder.buildSql()}")
        builderRelay.pushToRelay(Pair(sqlBuilder, clearBuilder))
        return builderRelay.observable
    }

    fun putListScreenModel(list: ListScreenModel<out T>) {
        customListRelay.pushToRelay(list as ListScreenModel<T>)
    }
}
