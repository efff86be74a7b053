/*
 * Backs a list screen. loadItems pushes a query builder and a clear flag into the repository's
 * builder relay. listEmitter shares the repository's list stream, replaying the last list model
 * and connecting on its first subscriber. onDatabaseChange re-pushes the relay's current value so
 * the list refreshes.
 */
package pl.norririo.treespot.treespotframework.baseViewModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core.RxRelay.BiRxRelay
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.view_model.TitledViewModel
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.repository.ItemRepository
import java.util.concurrent.TimeUnit

abstract class AbstractItemListViewModel<T : AbstractSimpleItem> : TitledViewModel() {
    abstract val itemRepository: ItemRepository<T>

    val listEmitter by lazy<Observable<out ListScreenModel<T>>> {
        itemRepository.listCreator
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }
    }
    /**
     * Text input is turned into a String, the first value is skipped, and values are debounced by
     * 300 ms, so a value only passes on after a pause in typing.
     */
    val nameFilterRelay = BiRxRelay<CharSequence, String> {
        it.map { it.toString() }
            .observeOn(Schedulers.computation())
            .skip(1)
            .debounce(300, TimeUnit.MILLISECONDS)
    }
    override fun onDatabaseChange() {
        super.onDatabaseChange()
        compositeDisposable.add(
            itemRepository.builderRelay.subject.take(1).subscribe {
                itemRepository.builderRelay.pushToRelay(it)
            }
        )
    }
    fun loadItems(sqlBuilder: ItemSqlBuilder, clearBuilder: Boolean = false): Observable<out ListScreenModel<T>> {
        println("LOADING ITEMS IN VIEW MODEL ${sqlBuilder.buildSql()}")
        itemRepository.builderRelay.pushToRelay(sqlBuilder to clearBuilder)
        return listEmitter
    }
    fun putListScreenModel(listScreenModel: ListScreenModel<out T>) =
        itemRepository.putListScreenModel(listScreenModel)


}
