/*
 * Base for the join clauses: each subclass supplies its own SQL text, and prepareSqlClause adds
 * any Where.
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses

sealed class Join(
    val to: String,
    val onCondition: String,
    val where: Where?
) {
    abstract fun toSqlPart(): String
    /**
     * With a Where, its clause follows the join after " AND " and its arguments are returned;
     * otherwise the list is empty.
     */
    fun prepareSqlClause(): Pair<String, List<String>> = where?.let {
        toSqlPart() + " AND ${it.whereClause}" to it.arguments
    } ?: (toSqlPart() to emptyList())
}
