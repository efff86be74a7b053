/*
 * Builds queries over item_category by adding entries to the inherited columns, joins, tables,
 * filter and sort collections; every method returns the builder so calls chain. The with methods
 * choose the selected columns. The filter and sort methods pass a fixed column name to a
 * caller-supplied lambda that produces the condition or ordering. Name columns come from
 * item_category_translation, joined on the category id and limited to the builder's language.
 */
package pl.norririo.framework.database.sqlBuilder

import pl.norririo.framework.database.tables.treespotTable.ItemCategoryTable
import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where

class CategorySqlBuilder : BaseSqlBuilder() {
    /**
     * Each call adds another join, so calling it twice, or together with filterByName, repeats the
     * translation join.
     */
    fun withName(): CategorySqlBuilder {
        joins.add(
            InnerJoin(
                "item_category_translation",
                "$tableName.id",
                ItemCategoryTable.Translation.ITEM_CATEGORY_ID,
                Where.SimpleWhere("${ItemCategoryTable.Translation.LANG} = ?", language)
            )
        )
        columns.add(ItemCategoryTable.Translation.NAME)

        return this
    }

    fun withType(): CategorySqlBuilder {
        columns.add("$tableName.type")

        return this
    }

    fun withParentId(): CategorySqlBuilder {
        columns.add("$tableName.parent_id")

        return this
    }

    fun withDateModify(): CategorySqlBuilder {
        columns.add("$tableName.date_modify")

        return this
    }

    fun withSequence(): CategorySqlBuilder {
        columns.add("$tableName.sequence")

        return this
    }

    fun withPublicApp(): CategorySqlBuilder {
        columns.add("$tableName.public_app")

        return this
    }

    /**
     * Selects every column except sequence, which needs a separate withSequence call.
     */
    fun withAll(): CategorySqlBuilder {
        this.withName()
        this.withParentId()
        this.withPublicApp()
        this.withDateModify()
        this.withType()
        return this
    }

    fun filterByType(func: (String) -> FilterOption): CategorySqlBuilder {
        val column = "$tableName.type"

        filterCreator.addToFilter(column, func)

        return this
    }

    fun filterByParentId(func: (String) -> FilterOption): CategorySqlBuilder {
        val column = "$tableName.parent_id"

        filterCreator.addToFilter(column, func)

        return this
    }

    /**
     * Inner-joins item, so only categories with at least one item remain, and a category with
     * several matching items appears once per item.
     */
    fun filterByItemId(func: (String) -> FilterOption): CategorySqlBuilder {
        joins.add(InnerJoin("item", "item.category_id", "$tableName.id"))

        val column = "item.id"

        filterCreator.addToFilter(column, func)

        return this
    }

    fun filterByPublicApp(func: (String) -> FilterOption): CategorySqlBuilder {
        // When the public app setting is off, the lambda is never called and no filter is added.
        if (DatabaseApplication.settings.publicAppEnabled) {
            val column = "$tableName.public_app"
            filterCreator.addToFilter(column, func)
        }

        return this
    }

    /**
     * Unlike withName this does not select the name, but it registers the translation table and
     * adds its language-restricted join, which the filter on the name column needs.
     */
    fun filterByName(func: (String) -> FilterOption) : CategorySqlBuilder {
        val column = "${ItemCategoryTable.Translation.NAME}"

        filterCreator.addToFilter(column, func)

        tables.add("item_category_translation")

        joins.add(
            InnerJoin(
            "item_category_translation",
            "$tableName.id",
            ItemCategoryTable.Translation.ITEM_CATEGORY_ID,
            Where.SimpleWhere("${ItemCategoryTable.Translation.LANG} = ?", language)
            )
        )

        return this
    }

    fun sortBySequence(func: (String) -> SortOption): CategorySqlBuilder {
        val column = "$tableName.sequence"

        // The lambda is called at once with the column, and its SortOption is stored, unlike
        // filters, which hand the lambda itself to the filter creator.
        sortCreator.addToSorter(func(column))

        return this
    }

    fun sortByParentId(func: (String) -> SortOption): CategorySqlBuilder {
        val column = "$tableName.parent_id"

        sortCreator.addToSorter(func(column))

        return this
    }

    override val tableName: String
        get() = "item_category"

    override fun idColumn(): String = "$tableName.id"
}
