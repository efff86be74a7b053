/*
 * Builds queries over article, with optional translated text, category and store links, a planner
 * condition and an expiry filter. Column methods append to the inherited column list. Filter
 * methods hand a column name to the caller's lambda and register the option it returns. Link-based
 * filters also add an inner join to the linking table, so the filtered column is available. Title
 * and content both come from article_translation through a join limited to the builder's language.
 */
package pl.norririo.framework.database.sqlBuilder.mall

import pl.norririo.framework.database.types.PlannerType
import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where

class ArticleSqlBuilder : BaseSqlBuilder() {

    override fun idColumn(): String = "article.id"

    override val tableName: String
        get() = "article"

    fun withThumbId(): ArticleSqlBuilder {
        columns.add("article.thumb_id")
        return this
    }

    /**
     * Because this is an inner join, articles with no translation in the builder's language drop
     * out of the result.
     */
    fun withName(): ArticleSqlBuilder {
        joins.add(
            InnerJoin(
                "article_translation", "article.id",
                "article_translation.article_id",
                Where.SimpleWhere("article_translation.lang = ?", language)
            )
        )
        columns.add("article_translation.title")
        return this
    }

    /**
     * Uses the same translation join as withName, so content follows the same language rule as the
     * title.
     */
    fun withContent(): ArticleSqlBuilder {
        joins.add(
            InnerJoin(
                "article_translation", "article.id",
                "article_translation.article_id",
                Where.SimpleWhere("article_translation.lang = ?", language)
            )
        )
        columns.add("article_translation.content")
        return this
    }

    fun withWeight(): ArticleSqlBuilder {
        columns.add("article.weight")
        return this
    }

    fun withDate(): ArticleSqlBuilder {
        columns.add("article.date_add")
        columns.add("article.date_publish")
        columns.add("article.date_expire")
        return this
    }

    /**
     * The filter is built from the lambda first, and then article_has_article_category is joined
     * on article_id. An article linked to several matching categories can therefore appear once
     * per matching link row.
     */
    fun filterByCategoryId(func: (String) -> FilterOption): ArticleSqlBuilder {
        val idColumn = "article_has_article_category.article_category_id"
        val activeFilter = func(idColumn)
        filterCreator.addToFilter(activeFilter)
        joins.add(
            InnerJoin(
                "article_has_article_category",
                "article.id",
                "article_has_article_category.article_id"
            )
        )
        return this
    }

    /**
     * Follows the same pattern as the category filter, but through article_has_store and its
     * store_id column.
     */
    fun filterByStoreId(func: (String) -> FilterOption): ArticleSqlBuilder {
        val idColumn = "article_has_store.store_id"
        val activeFilter = func(idColumn)
        filterCreator.addToFilter(activeFilter)
        joins.add(
            InnerJoin(
                "article_has_store",
                "article.id",
                "article_has_store.article_id"
            )
        )
        return this
    }

    /**
     * Overridden to return ArticleSqlBuilder, so the call can sit in a chain with article-specific
     * methods; it filters on article.id.
     */
    override fun filterById(func: (String) -> FilterOption): ArticleSqlBuilder {
        filterCreator.addToFilter(idColumn(), func)
        return this
    }

    /**
     * Takes no lambda. The condition that planner.type equals PlannerType.DISCOUNT is built with
     * FilterOption.EQ and attached to the join itself through toWhere, so only articles with such
     * a planner row remain.
     */
    fun filterByPlanner(): ArticleSqlBuilder {
        val type = "planner.type"
        val value = PlannerType.DISCOUNT
        joins.add(
            InnerJoin(
                "planner",
                "article.id",
                "planner.id",
                FilterOption.EQ(type, value).toWhere()
            )
        )
        return this
    }

    /**
     * Only date_expire is checked here; publish date limits are not applied.
     */
    fun filterByExpirationDate(func: (String) -> FilterOption): ArticleSqlBuilder {
        filterCreator.addToFilter("article.date_expire", func)
        return this
    }

    fun sortByPublishDate(func: (String) -> SortOption): ArticleSqlBuilder {
        sortCreator.addToSorter(func("article.date_publish"))
        return this
    }

    /**
     * Selects title, content, thumb id, weight and the three date columns.
     */
    fun withAll(): ArticleSqlBuilder{
        withName()
        withContent()
        withThumbId()
        withWeight()
        withDate()
        return this
    }

}
