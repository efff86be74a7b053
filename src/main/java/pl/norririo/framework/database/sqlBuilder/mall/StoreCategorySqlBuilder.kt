/*
 * Builds queries over store_category, joining store_category_translation for the localized title
 * and store_has_category for store membership. with methods append columns. filterBy and sortBy
 * methods give a column name to the caller's lambda and register what it returns. Each method
 * returns the builder for chaining. Title selection and title filtering both use an inner join
 * limited to the builder's language, so categories without a translation in that language are
 * excluded.
 */
package pl.norririo.framework.database.sqlBuilder.mall

import pl.norririo.framework.database.tables.mallTable.StoreCategoryTable
import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where

class StoreCategorySqlBuilder : BaseSqlBuilder() {

    override fun idColumn(): String = "store_category.id"

    override val tableName: String
        get() = "store_category"

    /**
     * Joins the translation on store_category.id matched to its category id, with a lang condition
     * bound to the builder's language.
     */
    fun withName(): StoreCategorySqlBuilder {
        joins.add(
            InnerJoin(
                "store_category_translation", "store_category.id", StoreCategoryTable.Translation.STORE_CATEGORY_ID,
                Where.SimpleWhere(StoreCategoryTable.Translation.LANG + " = ?", language)
            )
        )
        columns.add(StoreCategoryTable.Translation.TITLE)
        return this
    }

    fun withParentId(): StoreCategorySqlBuilder {
        columns.add("store_category.parent_id")
        return this
    }

    fun withSequence(): StoreCategorySqlBuilder {
        columns.add("store_category.sequence")
        return this
    }

    /**
     * Selects title and parent id only; sequence needs withSequence.
     */
    fun withAll(): StoreCategorySqlBuilder{
        withName()
        withParentId()
        return this
    }

    fun filterByParentId(func: (String)-> FilterOption): StoreCategorySqlBuilder{
        filterCreator.addToFilter("store_category.parent_id", func)
        return this
    }

    /**
     * The lambda builds the filter on store_has_category.store_id, and the link table is then
     * joined on category_id. A category linked to several matching stores can appear once per
     * matching link row.
     */
    fun filterByStoreId(funcFilter: (String) -> FilterOption): StoreCategorySqlBuilder {
        val idColumn = "store_has_category.store_id"
        val activeFilter = funcFilter(idColumn)
        filterCreator.addToFilter(activeFilter)
        joins.add(
            InnerJoin(
                "store_has_category",
                "store_category.id",
                "store_has_category.category_id"
            )
        )
        return this
    }

    /**
     * Registers the translation table and the same language-limited join as withName, so the title
     * column in the filter resolves without a prior withName call.
     */
    fun filterByTitle(func: (String) -> FilterOption): StoreCategorySqlBuilder {
        val title = StoreCategoryTable.Translation.TITLE
        filterCreator.addToFilter(title, func)
        tables.add("store_category_translation")
        joins.add(
            InnerJoin(
                "store_category_translation",
                "store_category.id",
                StoreCategoryTable.Translation.STORE_CATEGORY_ID,
                Where.SimpleWhere(StoreCategoryTable.Translation.LANG + " = ?", language)
            )
        )
        return this
    }

    /**
     * For example, { SortOption.ASC(it) } orders categories by ascending sequence.
     */
    fun sortBySequence(func: (String)-> SortOption): StoreCategorySqlBuilder{
        sortCreator.addToSorter(func("store_category.sequence"))
        return this
    }

    fun sortByParentId(func: (String)-> SortOption): StoreCategorySqlBuilder{
        sortCreator.addToSorter(func("store_category.parent_id"))
        return this
    }

}
