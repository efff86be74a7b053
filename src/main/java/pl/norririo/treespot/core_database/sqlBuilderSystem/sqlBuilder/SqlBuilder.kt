/*
 * Assembles a SELECT statement from the columns, tables, joins and conditions it has gathered,
 * plus user filters, sort options and an optional LIMIT/OFFSET. Subclasses supply the id column
 * and table name. build adds those defaults, merges the fixed wheres with the filter wheres and
 * joins the clause strings the creator helpers produce. buildSql then resets the helpers and, if
 * asked, all gathered state. The public mutators return the builder so calls can be chained.
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder

import android.support.annotation.CallSuper
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.FilterCreator
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortCreator
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Join
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.ClausesCreators.FromCreator
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.ClausesCreators.OrderByCreator
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.ClausesCreators.SelectCreator
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.ClausesCreators.WhereCreator

abstract class SqlBuilder {

    abstract fun idColumn(): String
    abstract val tableName: String
    abstract var language: String

    protected val joins: MutableSet<Join> = mutableSetOf()
    protected val wheres: MutableSet<Where> = mutableSetOf()
    /**
     * Tables and columns are string sets, so adding the id column or table on every build never
     * duplicates them.
     */
    protected val tables: MutableSet<String> = mutableSetOf()
    protected val columns: MutableSet<String> = mutableSetOf()

    //helpers
    protected var selectCreator = SelectCreator()
    protected var fromCreator = FromCreator()
    protected var whereBuilder = WhereCreator()
    protected var orderByCreator = OrderByCreator()

    //For user
    protected val filterCreator = FilterCreator()
    /**
     * User-chosen filters and sorts are kept apart from the fixed wheres. fullClear drops the
     * filters but keeps the sorts.
     */
    protected val sortCreator = SortCreator()
    /**
     * -1 leaves the clause out, except that an offset alone brings "LIMIT -1" with it. Any other
     * value, including 0, is emitted.
     */
    protected var limit = -1
    protected var offset = -1

    //region CLEAR, COPY, ETC
    fun necessaryClear() {
        // Resets only the clause helpers. Columns, tables, joins, wheres, filters and sorts stay
        // for the next build.
        fromCreator.clearFrom()
        selectCreator.clearSelect()
        orderByCreator.clearSelect()
    }

    fun fullClear() {
        // Sorts, limit and offset are left in place.
        filterCreator.clearFilter()
        wheres.clear()
        joins.clear()
        tables.clear()
        columns.clear()
    }

    /**
     * Builds first and clears afterwards, so the returned RawSql is complete. With clear false,
     * the gathered parts remain for reuse.
     */
    fun buildSql(clear: Boolean = false): RawSql {
        return build().apply {
            if (clear) {
                necessaryClear()
                fullClear()
            } else {
                necessaryClear()
            }
        }
    }

    fun buildSqlAsync(clear: Boolean = true, onBuilder: (RawSql) -> Unit) {
        // Builds on a background thread and hands the result to onBuilder on the UI thread. Unlike
        // buildSql, it clears everything by default.
        doAsync {
            val sql = buildSql(clear)
            uiThread {
                onBuilder(sql)
            }
        }
    }

    open fun addDefault() {
        columns.add(idColumn())
        tables.add(tableName)
    }

    @CallSuper
    protected open fun build(): RawSql {
        addDefault()

        // A local copy, so filter conditions join the fixed ones for this build only and are never
        // stored in the wheres field.
        val wheres = ArrayList<Where>()
        wheres.addAll(this.wheres)
        wheres.addAll(filterCreator.getWheres())

        val orderBy = sortCreator.getSortOptions()

        val arguments = arrayListOf<String>()


        val select = selectCreator.createSelect(columns)

        // Terms follow the sort map's insertion order. Replacing a column's option keeps that
        // column's original position.
        val orderByClause = orderByCreator.createOrderBy(orderBy.map { it.toOrderBy() })

        val (fromClause, argumentsFrom) = fromCreator.createFrom(tables, joins)
        val (whereClause, argumentsWhere) = whereBuilder.createWhere(wheres)

        // FROM arguments go first because the FROM text comes before WHERE. This keeps the
        // argument order aligned with the placeholders.
        arguments.apply {
            addAll(argumentsFrom)
            addAll(argumentsWhere)
        }


        // With limit 10 and offset -1 this gives "LIMIT 10 ". With limit -1 and offset 20 it gives
        // "LIMIT -1 OFFSET 20 ". When both are -1 it is empty.
        val limitOffsetClause = buildString {
            if (limit != -1) {
                append("LIMIT $limit ")
            } else if (offset != -1) {
                // OFFSET is only valid after LIMIT; a negative limit means no upper bound.
                append("LIMIT -1 ")
            }

            if (offset != -1) {
                append("OFFSET $offset ")
            }
        }
        // Clauses are joined by single spaces, so an empty clause still leaves its space in the
        // text.
        return RawSql(sql = "$select $fromClause $whereClause $orderByClause $limitOffsetClause"
                , arguments = arguments)
    }

    open fun addFilterOption(filterOption: FilterOption): SqlBuilder {
        filterCreator.addToFilter(filterOption)
        return this
    }

    /**
     * Replaces any sort already set on the same column, because SortCreator keys options by
     * column.
     */
    open fun addSortOption(sortOption: SortOption): SqlBuilder {
        sortCreator.addToSorter(sortOption)
        return this
    }

    open fun removeSortOption(column: String): SqlBuilder {
        // Does nothing when the column has no sort option.
        sortCreator.removeFromSorter(column)
        return this
    }

    open fun removeFilterOption(column: String): SqlBuilder {
        filterCreator.removeFromFilter(column)
        return this
    }


    open fun filterById(func: (String) -> FilterOption): SqlBuilder {
        // func receives the id column name and builds the filter for it.
        filterCreator.addToFilter(idColumn(), func)
        return this
    }

    /**
     * Each call sets both values, so leaving one out resets it to -1 and drops it from the SQL.
     */
    open fun withLimitAndOffset(limit: Int = -1, offset: Int = -1): SqlBuilder {
        this.limit = limit
        this.offset = offset
        return this
    }

    open fun clearFilters(): SqlBuilder {
        filterCreator.clear()
        return this
    }

    open fun removeJoin(tableName: String): SqlBuilder {
        // Removes only the first join that targets tableName; any others to that table remain.
        val join = joins.find { join -> join.to == tableName }
        join?.let { joins.remove(join) }
        return this
    }

    /**
     * Overwrites the target's filters, sorts, columns, wheres, joins and tables with this
     * builder's. Limit, offset, language and the helper creators are not copied.
     */
    open fun copyTo(builder: SqlBuilder) {
        //copy filters!
        filterCreator.copyTo(builder.filterCreator)
        sortCreator.copyTo(builder.sortCreator)

        // Inside apply, bare names refer to the target, so this@SqlBuilder is needed to read the
        // source's sets.
        builder.apply {
            columns.clear()
            columns.addAll(this@SqlBuilder.columns)
            wheres.clear()
            wheres.addAll(this@SqlBuilder.wheres)
            joins.clear()
            joins.addAll(this@SqlBuilder.joins)
            tables.clear()
            tables.addAll(this@SqlBuilder.tables)
        }

    }

    override fun toString(): String {
        return "SqlBuilder(language='$language', joins=$joins, wheres=$wheres, tables=$tables, columns=$columns, selectCreator=$selectCreator, fromCreator=$fromCreator, whereBuilder=$whereBuilder, orderByCreator=$orderByCreator, filterCreator=$filterCreator, sortCreator=$sortCreator, limit=$limit, offset=$offset)"
    }


//endregion

}
