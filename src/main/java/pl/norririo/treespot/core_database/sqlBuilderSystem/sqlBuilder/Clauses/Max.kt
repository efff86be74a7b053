/*
 * Builds a MAX aggregate aliased as max, alone or prefixed with SELECT.
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses

class Max(val column: String) {
    val maxClause get() = "MAX($column) as max"
    val fullMaxClause get() = "SELECT $maxClause"
}
