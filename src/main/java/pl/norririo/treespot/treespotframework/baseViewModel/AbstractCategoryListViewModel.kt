/*
 * Turns the category repository's query results into screen states for list screens and re-runs
 * the last queries when the database changes. Callers push a SqlBuilder through loadCategories or
 * loadCategoriesWithChild, the repository emits lists, and the three emitters wrap each list as
 * Loaded. Each emitter starts with InProgress, swaps an error for Failure, and replays its latest
 * state. The upstream connections are owned by compositeDisposable.
 */
package pl.norririo.treespot.treespotframework.baseViewModel

import io.reactivex.Observable
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.view_model.TitledViewModel
import pl.norririo.treespot.treespotframework.converters.ItemCategoryConverter
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.treespot.treespotframework.entities.ItemCategory
import pl.norririo.treespot.treespotframework.repository.CategoryRepository

abstract class AbstractCategoryListViewModel(protected val categoryRepository: CategoryRepository = CategoryRepository(ItemCategoryConverter())) : TitledViewModel() {


    /**
     * autoConnect(1) subscribes upstream only when the first observer arrives. Its connection goes
     * into compositeDisposable, so it is disposed with the view model. replay(1) gives later
     * observers the current state. After Failure the stream completes.
     */
    val simpleListEmitter: Observable<out ListScreenModel<ItemCategory>> = categoryRepository.listCreator
            .map { list -> ListScreenModel.Loaded(list) as ListScreenModel<ItemCategory> }
            .onErrorReturn { error -> ListScreenModel.Failure<ItemCategory>(error) as ListScreenModel<ItemCategory> }
            .startWith(ListScreenModel.InProgress())
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }


    val listWithChildEmitter: Observable<out ListScreenModel<ItemCategoryWithChilds>> = categoryRepository.listWithChildCreator
            .map { list -> ListScreenModel.Loaded(list) as ListScreenModel<ItemCategoryWithChilds> }
            .onErrorReturn { error -> ListScreenModel.Failure<ItemCategoryWithChilds>(error) as ListScreenModel<ItemCategoryWithChilds> }
            .startWith(ListScreenModel.InProgress())
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }

    /**
     * This is read inside the map each time a list arrives, so a change affects only later
     * emissions.
     */
    open var initialParentState = false

    /**
     * Each parent category gets its own ExpandableItemCategory with the same starting expanded
     * state.
     */
    val expandableListEmitter: Observable<out ListScreenModel<ExpandableItemCategory>> = categoryRepository.listWithChildCreator
            .map { list ->
                ListScreenModel.Loaded(list.map { ExpandableItemCategory(it, initialParentState) })
                as ListScreenModel<ExpandableItemCategory>
            }
            .onErrorReturn { error -> ListScreenModel.Failure<ExpandableItemCategory>(error) as ListScreenModel<ExpandableItemCategory> }
            .startWith(ListScreenModel.InProgress())
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }


    /**
     * The SqlBuilder goes into the relay and does not return a result. The new list arrives
     * through simpleListEmitter.
     */
    fun loadCategories(sqlBuilder: SqlBuilder) {
        categoryRepository.categorySubjectRelay.pushToRelay(sqlBuilder)
    }

    fun loadCategoriesWithChild(sqlBuilder: SqlBuilder) {
        categoryRepository.categoryWithChildRelay.pushToRelay(sqlBuilder)
    }


    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // take(1) pushes back only the first builder the subject hands this subscriber, then
        // stops, so each database change triggers at most one re-query per relay.
        compositeDisposable.add(categoryRepository.categoryWithChildRelay
                .subject
                .take(1)
                .subscribe { sqlBuilder ->
                    categoryRepository.categoryWithChildRelay.pushToRelay(sqlBuilder)
                })

        compositeDisposable.add(categoryRepository.categorySubjectRelay
                .subject
                .take(1)
                .subscribe { sqlBuilder ->
                    categoryRepository.categorySubjectRelay.pushToRelay(sqlBuilder)
                })
    }

}
