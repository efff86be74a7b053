/*
 * Builds queries over item_has_item_param_int, the integer parameter values attached to items.
 * Each with method adds one column to the selection. Each filter method passes a fixed column name
 * and a caller-supplied FilterOption lambda to the inherited filter creator. Every call returns
 * the builder so calls chain.
 */
package pl.norririo.framework.database.sqlBuilder

import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption

internal class IntParamSqlBuilder : BaseSqlBuilder() {
    fun withValue(): IntParamSqlBuilder {
        columns.add("$tableName.value")

        return this
    }

    fun withParamId(): IntParamSqlBuilder {
        columns.add("$tableName.item_param_id")

        return this
    }

    fun withItemId(): IntParamSqlBuilder {
        columns.add("$tableName.item_id")

        return this
    }

    fun filterByItemId(func: (String) -> FilterOption) : IntParamSqlBuilder {
        val column = "$tableName.item_id"

        filterCreator.addToFilter(column, func)

        return this
    }

    fun filterByParamId(func: (String) -> FilterOption) : IntParamSqlBuilder {
        val column = "$tableName.item_param_id"

        filterCreator.addToFilter(column, func)

        return this
    }

    override val tableName: String
        get() = "item_has_item_param_int"

    /**
     * The parameter id serves as the id column, so rows for different items with the same
     * parameter share one id value.
     */
    override fun idColumn(): String = "$tableName.item_param_id"
}
