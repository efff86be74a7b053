/*
 * Builds queries on multimedia_content keyed by multimedia_id and can select the stored content
 * column.
 */
package pl.norririo.framework.database.sqlBuilder

import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder

class MultimediaContentSqlBuilder: BaseSqlBuilder() {
    override fun idColumn(): String = "$tableName.multimedia_id"

    override val tableName: String = "multimedia_content"

    fun withContent(): MultimediaContentSqlBuilder = apply {
        columns.add("$tableName.content")
    }
}
