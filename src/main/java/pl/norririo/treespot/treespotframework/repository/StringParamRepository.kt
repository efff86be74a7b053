/*
 * Singleton repository that reads the string parameters of an item, converting rows with
 * StringParamConverter over TreespotDatabaseManager. Every query selects the item id, param id and
 * value columns and filters by item id. Each method builds a fresh StringParamSqlBuilder, so no
 * filter state carries over between calls.
 */
package pl.norririo.treespot.treespotframework.repository

import io.reactivex.Single
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.sqlBuilder.StringParamSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.treespotframework.converters.StringParamConverter
import pl.norririo.treespot.treespotframework.entities.StringParam

object StringParamRepository : Repository<StringParam>(
    StringParamConverter(),
    TreespotDatabaseManager
) {

    fun loadParams(itemId: Int): Single<List<StringParam>> {
        return this.getAndConvertItems(
            StringParamSqlBuilder().withItemId().withParamId().withValue()
                .filterByItemId { FilterOption.EQ(it, itemId) }.buildSql()
        )
    }

    /**
     * Narrows the item's parameters to those whose param id appears in paramIds, adding an IN
     * filter on top of the item id match.
     */
    fun loadParams(itemId: Int, paramIds: List<Int>): Single<List<StringParam>> {
        return this.getAndConvertItems(
            StringParamSqlBuilder().withItemId().withParamId().withValue()
                .filterByItemId { FilterOption.EQ(it, itemId) }.filterByParamId { FilterOption.IN(it, paramIds) }.buildSql()
        )
    }

    /**
     * Matches both item id and param id exactly and reads the result as one converted item rather
     * than a list.
     */
    fun loadParam(itemId: Int, paramId: Int): Single<StringParam> {
        return this.getAndConvertItem(
            StringParamSqlBuilder().withItemId().withParamId().withValue()
                .filterByItemId { FilterOption.EQ(it, itemId) }.filterByParamId { FilterOption.EQ(it, paramId) }.buildSql()

        )
    }
}
