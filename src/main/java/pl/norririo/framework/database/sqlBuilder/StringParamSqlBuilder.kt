/*
 * Builds queries over item_has_item_param_string, the rows holding string values of item
 * parameters. Each with method appends a column to the inherited column list, and each filterBy
 * method registers a condition on the filter creator. Every method returns the same builder, so
 * calls chain. Only the value column depends on the builder's language.
 */
package pl.norririo.framework.database.sqlBuilder

import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where

class StringParamSqlBuilder : BaseSqlBuilder(){

    override fun idColumn(): String = "item_has_item_param_string.item_param_id"

    override val tableName: String
        get() = "item_has_item_param_string"


    fun withValue(): StringParamSqlBuilder {
        columns.add("item_has_item_param_string.value")
        // Requesting the value also adds a lang condition bound to the builder's language, so rows
        // stored for other languages are excluded from the result.
        wheres.add(Where.SimpleWhere("item_has_item_param_string.lang = ?", language))
        return this
    }

    fun withParamId(): StringParamSqlBuilder {
        columns.add("item_has_item_param_string.item_param_id")
        return this
    }

    fun withItemId(): StringParamSqlBuilder {
        columns.add("item_has_item_param_string.item_id")
        return this
    }

    /**
     * The lambda receives the column name and returns the condition, for example building an EQ on
     * item_id with a given id.
     */
    fun filterByItemId(func: (String) -> FilterOption): StringParamSqlBuilder {
        filterCreator.addToFilter("item_has_item_param_string.item_id", func)
        return this
    }

    fun filterByParamId(func: (String) -> FilterOption): StringParamSqlBuilder {
        filterCreator.addToFilter("item_has_item_param_string.item_param_id", func)
        return this
    }

}
