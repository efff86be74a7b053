/*
 * Builds queries on the multimedia table: selects its columns, picks up the title through a
 * translation join in the builder's language, filters by owning item and sorts by ordinary.
 */
package pl.norririo.framework.database.sqlBuilder

import pl.norririo.framework.database.tables.treespotTable.MultimediaTable
import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.LeftOuterJoin
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where

class MultimediaSqlBuilder: BaseSqlBuilder() {
    override fun idColumn(): String = "$tableName.id"

    override val tableName: String = "multimedia"

    fun withAuthor(): MultimediaSqlBuilder = apply {
        columns.add("$tableName.author")
    }

    fun withData(): MultimediaSqlBuilder = apply {
        columns.add("$tableName.data")
    }

    fun withType(): MultimediaSqlBuilder = apply {
        columns.add("$tableName.type")
    }

    fun withItemId(): MultimediaSqlBuilder = apply {
        columns.add("$tableName.item_id")
    }

    /**
     * A left outer join, so multimedia with no translation in the current language stay in the
     * results with a null title.
     */
    fun withTitle(): MultimediaSqlBuilder = apply {
        joins.add(
            LeftOuterJoin(
                "multimedia_translation",
                idColumn(),
                MultimediaTable.Translation.MULTIMEDIA_ID,
                Where.SimpleWhere("${MultimediaTable.Translation.LANG} = ?", language)
            )
        )
        columns.add(MultimediaTable.Translation.TITLE)
    }

    fun filterByItemId(
        func: (name: String) -> FilterOption,
    ): MultimediaSqlBuilder = apply {
        filterCreator.addToFilter("$tableName.item_id", func)
    }

    /**
     * Passes the column name and func to the sorter separately, where ItemSqlBuilder calls func
     * itself.
     */
    fun sortByOrdinary(func: (name: String) -> SortOption): MultimediaSqlBuilder = apply {
        sortCreator.addToSorter("$tableName.ordinary", func)
    }
}
