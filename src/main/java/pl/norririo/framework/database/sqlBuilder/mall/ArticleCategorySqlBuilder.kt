/*
 * Builds queries over article_category and joins its translation table when a localized name is
 * read or filtered. with methods append columns. filterBy and sortBy methods pass a column name to
 * the caller's lambda and register the filter or sort option it returns. Both the name column and
 * the title filter use an inner join from article_category.id to the translation's category id,
 * limited to the builder's language.
 */
package pl.norririo.framework.database.sqlBuilder.mall

import pl.norririo.framework.database.tables.mallTable.ArticleCategoryTable
import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where

class ArticleCategorySqlBuilder : BaseSqlBuilder() {

    override fun idColumn(): String = "article_category.id"

    override val tableName: String
        get() = "article_category"

    fun withName(): ArticleCategorySqlBuilder {
        // Because this is an inner join, a category with no translation in the current language is
        // dropped from the result rather than returned with an empty name.
        joins.add(
            InnerJoin(
                ArticleCategoryTable.Translation.TABLE_NAME, "article_category.id",
                ArticleCategoryTable.Translation.ARTICLE_CATEGORY_ID,
                Where.SimpleWhere(ArticleCategoryTable.Translation.LANG + " = ?", language)
            )
        )
        columns.add(ArticleCategoryTable.Translation.NAME)
        return this
    }

    fun withParentId(): ArticleCategorySqlBuilder {
        columns.add("article_category.parent_id")
        return this
    }

    fun withSequence(): ArticleCategorySqlBuilder {
        columns.add("article_category.sequence")
        return this
    }

    /**
     * Selects name and parent id only; sequence is left out and needs withSequence.
     */
    fun withAll(): ArticleCategorySqlBuilder{
        withName()
        withParentId()
        return this
    }

    fun filterByParentId(func: (String)-> FilterOption): ArticleCategorySqlBuilder{
        filterCreator.addToFilter("article_category.parent_id", func)
        return this
    }

    /**
     * Adds the translation table and the same language-limited join as withName, so the name
     * column the filter refers to can be resolved even when withName was not called.
     */
    fun filterByTitle(func: (String) -> FilterOption): ArticleCategorySqlBuilder {
        val title = ArticleCategoryTable.Translation.NAME
        filterCreator.addToFilter(title, func)
        tables.add(ArticleCategoryTable.Translation.TABLE_NAME)
        joins.add(
            InnerJoin(
                ArticleCategoryTable.Translation.TABLE_NAME, "article_category.id",
                ArticleCategoryTable.Translation.ARTICLE_CATEGORY_ID,
                Where.SimpleWhere(ArticleCategoryTable.Translation.LANG + " = ?", language)
            )
        )
        return this
    }

    /**
     * The lambda picks the direction for the given column, as in { SortOption.ASC(it) }, which
     * StoreOpenTimeSqlBuilder uses for its weight.
     */
    fun sortBySequence(func: (String)-> SortOption): ArticleCategorySqlBuilder{
        sortCreator.addToSorter(func("article_category.sequence"))
        return this
    }

    fun sortByParentId(func: (String)-> SortOption): ArticleCategorySqlBuilder{
        sortCreator.addToSorter(func("article_category.parent_id"))
        return this
    }

}
