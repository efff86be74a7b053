/*
 * Builds queries on the planner table that can select the type column and filter on it.
 */
package pl.norririo.framework.database.sqlBuilder

import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption

class PlannerSqlBuilder(): BaseSqlBuilder() {
    override fun idColumn(): String = "${tableName}.id"

    override val tableName: String = "planner"

    fun filterByType(
        func: (name: String) -> FilterOption,
    ) = apply {
        // Applies func to the type column and passes the result to addFilterOption, not to
        // filterCreator.
        addFilterOption(
            func("${tableName}.type")
        )
    }

    fun withType() = apply {
        columns.add("${tableName}.type")
    }
}
