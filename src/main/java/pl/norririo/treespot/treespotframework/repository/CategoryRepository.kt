/*
 * Loads item categories from the database and, for category lists, their direct children, serving
 * both as one-off queries and as request streams. A caller pushes an SqlBuilder into
 * categorySubjectRelay or categoryWithChildRelay. Each relay builds the SQL on the io scheduler
 * and runs it through getAndConvertItems, and the child variant then runs one createSqlForChilds
 * query per loaded category. listCreator and listWithChildCreator expose the results of those two
 * relays. getAndConvertCategoriesWithChild does the same child expansion reactively, while
 * loadChildrenForCategories does it with simpleLoad calls that return lists directly.
 */
package pl.norririo.treespot.treespotframework.repository

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.sqlBuilder.CategorySqlBuilder
import pl.norririo.treespot.core.RxRelay.BiRxRelay
import pl.norririo.treespot.core_database.converterSystem.Converter
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.RawSql
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.treespotframework.converters.ItemCategoryConverter
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.treespot.treespotframework.entities.ItemCategory

class CategoryRepository(
        converter: Converter<ItemCategory> = ItemCategoryConverter(),
        private val sqlBuilder: CategorySqlBuilder = CategorySqlBuilder()
) : Repository<ItemCategory>(converter, TreespotDatabaseManager) {


    val categorySubjectRelay: BiRxRelay<SqlBuilder, List<ItemCategory>> =
            BiRxRelay<SqlBuilder, List<ItemCategory>> {
                it.subscribeOn(
                        Schedulers.io()
                )
                        .map {
                            it.buildSql(false)
                        }
                        .flatMapSingle {
                            // flatMapSingle subscribes to each request's query as it arrives, so
                            // results of overlapping requests are emitted in completion order
                            // rather than request order.
                            getAndConvertItems(it)
                        }
            }


    val categoryWithChildRelay: BiRxRelay<SqlBuilder, List<ItemCategoryWithChilds>> = BiRxRelay<SqlBuilder, List<ItemCategoryWithChilds>> {
        it.subscribeOn(
                Schedulers.io()
        )
                .map {
                    it.buildSql(false)
                }
                .doOnNext {
                    println("PTTK_ DEBUG REQUEST ARRIVED $it on $this")
                }
                .flatMapSingle {
                    getAndConvertItems(it)
                }
                .doOnNext {
                    println("PTTK_ DEBUG CATEGORIES CONVERTED $it")
                }
                .map {
                    // The child queries run synchronously inside this map, one per category, on
                    // the io thread the chain was subscribed on.
                    loadChildrenForCategories(it)
                }
    }


    /**
     * Uses the shared sqlBuilder field, restricted to categories whose item id equals itemId.
     */
    fun loadByItemId(itemId: Int) = getAndConvertItems(
            sqlBuilder
                    .withName()
                    .filterByItemId {
                        FilterOption.EQ(it, itemId)
                    }.buildSql()
    )

    fun getAndConvertCategoriesWithChild(rawSql: RawSql): Observable<ItemCategoryWithChilds> {
        // The first query's categories go to checkIfFlat, which runs a further child query per
        // category.
        return loader.load({ converter.fastConvertToList(it) }, rawSql)
                .subscribeOn(Schedulers.io())
                .flatMapObservable { checkIfFlat(it) }
    }

    // A single category is replaced by its children; otherwise every category is paired with its own children.
    private fun checkIfFlat(list: List<ItemCategory>): Observable<ItemCategoryWithChilds> =
            if (list.size == 1) {
                // For a single category A with children B and C, this emits (B, []) then (C, []);
                // if A has no children, nothing is emitted.
                Observable.just(list[0])
                        .flatMapSingle {
                            // category to check
                            val stmt: RawSql = createSqlForChilds(it)
                            return@flatMapSingle loader.load({ converter.fastConvertToList(it) }, stmt)
                        }.concatMap {
                            Observable.fromIterable(it.map { ItemCategoryWithChilds(it, listOf()) })
                        }
            } else {
                Observable.fromIterable(list)
                        .map { listItem ->
                            val stmt: RawSql = createSqlForChilds(listItem)
                            // The pending child query is paired with its parent so the next step
                            // can fall back to the parent.
                            return@map loader.load({ converter.fastConvertToList(it) }, stmt) to listItem
                        }
                        .flatMapSingle {
                            return@flatMapSingle it.first.map { list ->
                                checkIfSingle(list, it.second)
                            }
                        }
            }

    /**
     * With children [X] the result is (X, []), with [] it is (P, []), and with [X, Y] it is (P,
     * [X, Y]) for parent P.
     */
    internal fun checkIfSingle(list: List<ItemCategory>, parent: ItemCategory) =
            if (list.size == 1) {
                ItemCategoryWithChilds(list[0], listOf())
            } else {
                ItemCategoryWithChilds(parent, list)
            }


    /**
     * Applies the same single-category and single-child rules as checkIfFlat and checkIfSingle,
     * but returns a plain list; an empty input returns an empty list without querying.
     */
    internal fun loadChildrenForCategories(list: List<ItemCategory>): List<ItemCategoryWithChilds> {
        if (list.size == 1) {
            return loader.simpleLoad({ converter.fastConvertToList(it) }, createSqlForChilds(
                    list[0]
            )).map {
                ItemCategoryWithChilds(it, listOf())
            }
        } else {
            return list.map {
                loader.simpleLoad(
                        { converter.fastConvertToList(it) },
                        createSqlForChilds(it)
                ).let { loadedChilds ->
                    if (loadedChilds.size == 1) {
                        ItemCategoryWithChilds(loadedChilds[0], listOf())
                    } else {
                        ItemCategoryWithChilds(it, loadedChilds)
                    }
                }
            }
        }
    }

    /**
     * Builds a new CategorySqlBuilder on each call instead of using the sqlBuilder field, so these
     * filters are not combined with that builder's state.
     */
    internal fun createSqlForChilds(parent: ItemCategory): RawSql =
            CategorySqlBuilder()
                    .withName()
                    .withType()
                    .withParentId()
                    .sortBySequence {
                        SortOption.ASC(it)
                    }
                    .filterByParentId {
                        // Only rows whose parent id equals the given category's id and whose
                        // public-app flag is 1 are returned, ordered by ascending sequence.
                        FilterOption.EQ(it, parent.id)
                    }.filterByPublicApp {
                        FilterOption.EQ(it, 1)
                    }.buildSql()


    /**
     * Subscribers receive the results of requests pushed into categoryWithChildRelay.
     */
    val listWithChildCreator = categoryWithChildRelay.observable
    val listCreator = categorySubjectRelay.observable
}
