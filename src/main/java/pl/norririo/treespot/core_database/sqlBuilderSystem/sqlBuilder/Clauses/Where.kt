/*
 * Holds one piece of a WHERE condition with its bound arguments, each stored as a string.
 * SimpleWhere keeps the text as given, while AndWhere and OrWhere prefix their connective;
 * WhereCreator and Join read whereClause and arguments when building SQL.
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses

import kotlin.text.replace

sealed class Where(
    val arguments: List<String>,
    var whereClause: String
) {
    /**
     * Turns every argument into a string, e.g. 5 becomes "5", so callers can pass numbers
     * directly.
     */
    constructor(whereClause: String, vararg arguments: Any) : this(
        arguments.map { it as? String ?: it.toString() },
        whereClause
    )

    class SimpleWhere(arguments: List<String>, whereClause: String) : Where(arguments, whereClause) {
        constructor(whereClause: String, vararg arguments: Any) : this(
            arguments.map { it.toString() },
            whereClause
        )
    }

    /**
     * Every "AND" in the given text is removed before the prefix is added, so "x = ?" becomes "AND
     * x = ?".
     */
    class AndWhere(arguments: List<String>, whereClause: String) :
        Where(arguments, "AND ${whereClause.replace("AND", "")}") {
        constructor(whereClause: String, vararg arguments: Any) : this(
            arguments.map { it.toString() },
            whereClause
        )
    }

    class OrWhere(arguments: List<String>, whereClause: String) :
        Where(arguments, "OR ${whereClause.replace("OR", "")}") {
        constructor(whereClause: String, vararg arguments: Any) : this(
            arguments.map { it.toString() },
            whereClause
        )
    }

    override fun toString(): String {
        return "Where(arguments=$arguments, whereClause='$whereClause')"
    }

    /**
     * Two values are equal when their argument lists and clause text match, whatever their
     * subclass.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Where) return false

        if (arguments != other.arguments) return false
        if (whereClause != other.whereClause) return false

        return true
    }

    override fun hashCode(): Int {
        var result = arguments.hashCode()
        result = 31 * result + whereClause.hashCode()
        return result
    }
}
