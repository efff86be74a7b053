/*
 * Builds queries on the page table and filters by slug. Choosing name or content also limits rows
 * to the builder's language, so either call keeps only that language's pages.
 */
package pl.norririo.framework.database.sqlBuilder

import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption

class PageSqlBuilder: BaseSqlBuilder() {
    override val tableName: String = "page"
    override fun idColumn(): String = "${tableName}.id"

    fun withName(): PageSqlBuilder = apply {
        columns.add("${tableName}.name")
        // Adds the same language condition as withContent, so calling both adds it twice.
        filterCreator.addToFilter(FilterOption.EQ("${tableName}.lang", language))
    }

    fun withContent(): PageSqlBuilder = apply {
        columns.add("${tableName}.content")
        filterCreator.addToFilter(FilterOption.EQ("${tableName}.lang", language))
    }

    fun filterBySlug(func: (name: String) -> FilterOption) = apply {
        filterCreator.addToFilter("${tableName}.slug", func)
    }
}
