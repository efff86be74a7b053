/*
 * Each subclass builds an SQL fragment with ? placeholders and the matching list of values. addOr
 * and addAnd nest two fragments in parentheses and join their values in the same order, so
 * placeholders and values stay aligned.
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options

import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where

/**
 * One condition on a column; values go in as parameters (toString, so enums give their text). A joined
 * option keeps the first option's column as its key.
 */
sealed class FilterOption(val column: String, private val clause: String, private val values: List<Any?>) {
    class EQ(column: String, value: Any) : FilterOption(column, "$column = ?", listOf(value))
    class NEQ(column: String, value: Any) : FilterOption(column, "$column != ?", listOf(value))
    class GT(column: String, value: Any) : FilterOption(column, "$column > ?", listOf(value))
    class LT(column: String, value: Any) : FilterOption(column, "$column < ?", listOf(value))
    /**
     * Example: values [1, 2, 3] on column c give "c IN (?,?,?)" with three values.
     */
    class IN(column: String, values: Collection<*>) : FilterOption(column, "$column IN (${values.joinToString(",") { "?" }})", values.toList())
    class ISNULL(column: String) : FilterOption(column, "$column IS NULL", listOf())
    class NOTNULL(column: String) : FilterOption(column, "$column IS NOT NULL", listOf())
    private class Joined(first: FilterOption, operator: String, second: FilterOption) :
        FilterOption(first.column, "(${first.clause} $operator ${second.clause})", first.values + second.values)

    /**
     * Example: EQ("a", 1).addOr(GT("b", 2)) gives "(a = ? OR b > ?)" with values [1, 2], keyed by
     * column a.
     */
    fun addOr(other: FilterOption): FilterOption = Joined(this, "OR", other)

    fun addAnd(other: FilterOption): FilterOption = Joined(this, "AND", other)

    fun toWhere(): Where = Where.SimpleWhere(values.map { it.toString() }, clause)
}
