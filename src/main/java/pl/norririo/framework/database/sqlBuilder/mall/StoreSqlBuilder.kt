/*
 * Builds a SELECT over the store table by chaining calls that append column expressions to the
 * inherited columns list, join clauses to joins, and filter options to filterCreator. Each public
 * method uses apply, so it returns this same builder and calls can be chained in any order before
 * the base class renders the query. Name and description come from store_translation, limited to
 * the builder's language. Opening hours come through either an inner join that drops stores
 * without an open-time row or an outer join that keeps them. withAll combines every column method.
 */
package pl.norririo.framework.database.sqlBuilder.mall

import pl.norririo.framework.database.types.PlannerType
import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.LeftOuterJoin
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where

class StoreSqlBuilder : BaseSqlBuilder() {

    override fun idColumn(): String = "store.id"
    override val tableName: String
        get() = "store"

    fun withThumbId() = apply {
        columns.add("store.thumb_id")
    }

    fun withAddress() = apply {
        columns.add("store.address")
    }

    fun withLevel() = apply {
        columns.add("store.level")
    }

    fun withCode() = apply {
        columns.add("store.code")
    }

    fun withEmail() = apply {
        columns.add("store.email")
    }

    fun withWww() = apply {
        columns.add("store.website")
    }

    fun withPhone() = apply {
        columns.add("store.phone")
    }

    fun withLogo() = apply {
        columns.add("store.logo")
    }

    fun withLogoApp() = apply {
        columns.add("store.logo_app")
    }

    /**
     * Joins store_translation on the store id, with the builder's language bound as the parameter,
     * so only the translation row for that language is matched; a store with no row in that
     * language is dropped by the inner join.
     */
    fun withName() = apply {
        joins.add(
            InnerJoin(
                tableName = "store_translation",
                leftColumn = "store.id",
                rightColumn = "store_translation.store_id",
                where = Where.SimpleWhere("store_translation.lang = ?", language)
            )
        )
        columns.add("store_translation.name")
    }

    fun withDescription() = apply {
        joins.add(
            InnerJoin(
                tableName = "store_translation",
                leftColumn = "store.id",
                rightColumn = "store_translation.store_id",
                where = Where.SimpleWhere("store_translation.lang = ?", language)
            )
        )
        columns.add("store_translation.description")
    }

    /**
     * Correlated subquery counting article_has_store rows for each store, so has_promotions is 0
     * when a store has no linked articles and, for example, 3 when three articles link to it.
     */
    fun withHasPromotions() = apply {
        columns.add(
            "(" +
                    "SELECT COUNT(*) " +
                    "FROM article_has_store " +
                    "WHERE article_has_store.store_id = store.id" +
                    ") as has_promotions"
        )
    }

    /**
     * Inner join keeps only stores that have a store_open_time row; withOpenTime below selects the
     * same columns but keeps every store.
     */
    fun filterOnlyWithOpenTime() = apply {
        joins.add(
            InnerJoin(
                tableName = "store_open_time",
                leftColumn = "store.id",
                rightColumn = "store_open_time.store_id"
            )
        )
        addOpenTimeColumns()
    }

    /**
     * Left outer join keeps stores without an open-time row, and their fourteen open-time columns
     * come back as NULL.
     */
    fun withOpenTime() = apply {
        joins.add(
            LeftOuterJoin(
                tableName = "store_open_time",
                leftColumn = "store.id",
                rightColumn = "store_open_time.store_id"
            )
        )
        addOpenTimeColumns()
    }

    /**
     * func receives the qualified column name and returns the filter option to apply to it. The
     * join is what puts store_has_category in scope for that column; each matching link row is
     * joined, so a store in two matching categories yields two rows.
     */
    fun filterByCategoryId(
        func: (columnName: String) -> FilterOption
    ) = apply {
        val option = func("store_has_category.category_id")
        filterCreator.addToFilter(option)

        joins.add(
            InnerJoin(
                tableName = "store_has_category",
                leftColumn = "store.id",
                rightColumn = "store_has_category.store_id"
            )
        )
    }

    /**
     * Filters on article_has_store.article_id, keeping stores linked to the matching articles;
     * like the category filter, one row is joined per matching link.
     */
    fun filterByDiscountId(
        func: (columnName: String) -> FilterOption
    ) = apply {
        val option = func("article_has_store.article_id")
        filterCreator.addToFilter(option)

        joins.add(
            InnerJoin(
                tableName = "article_has_store",
                leftColumn = "store.id",
                rightColumn = "article_has_store.store_id"
            )
        )
    }

    /**
     * Declares StoreSqlBuilder as the return type so chained calls keep access to the
     * store-specific methods; the filter is built against idColumn(), store.id.
     */
    override fun filterById(func: (columnName: String) -> FilterOption): StoreSqlBuilder {
        filterCreator.addToFilter(idColumn(), func)
        return this
    }

    /**
     * Inner join to planner on planner.id = store.id, restricted to rows whose type equals
     * PlannerType.STORE, so stores without such a planner row are excluded.
     */
    fun filterByPlanner() = apply {
        joins.add(
            InnerJoin(
                tableName = "planner",
                leftColumn = "store.id",
                rightColumn = "planner.id",
                where = FilterOption.EQ("planner.type", PlannerType.STORE).toWhere()
            )
        )
    }

    /**
     * Adds fourteen columns: the seven day_N_start columns first, then the seven day_N_end
     * columns, so a positional reader sees starts for days 1 to 7 followed by ends for days 1 to
     * 7.
     */
    private fun addOpenTimeColumns() {
        columns.add(
            "store_open_time.day_1_start"
        )
        columns.add(
            "store_open_time.day_2_start"
        )
        columns.add(
            "store_open_time.day_3_start"
        )
        columns.add(
            "store_open_time.day_4_start"
        )
        columns.add(
            "store_open_time.day_5_start"
        )
        columns.add(
            "store_open_time.day_6_start"
        )
        columns.add(
            "store_open_time.day_7_start"
        )
        columns.add(
            "store_open_time.day_1_end"
        )
        columns.add(
            "store_open_time.day_2_end"
        )
        columns.add(
            "store_open_time.day_3_end"
        )
        columns.add(
            "store_open_time.day_4_end"
        )
        columns.add(
            "store_open_time.day_5_end"
        )
        columns.add(
            "store_open_time.day_6_end"
        )
        columns.add(
            "store_open_time.day_7_end"
        )
    }

    /**
     * Calls every column method; withOpenTime uses the outer join, so stores without opening hours
     * are kept.
     */
    fun withAll() = apply {
        withAddress()
        withCode()
        withDescription()
        withEmail()
        withHasPromotions()
        withLevel()
        withLogo()
        withLogoApp()
        withWww()
        withThumbId()
        withPhone()
        withName()
        withOpenTime()
    }
}
