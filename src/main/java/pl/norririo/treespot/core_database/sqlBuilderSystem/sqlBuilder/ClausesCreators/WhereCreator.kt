/*
 * Joins several Where pieces into one WHERE clause with AND and gathers their arguments in order,
 * keeping no state between calls.
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.ClausesCreators

import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where

class WhereCreator  {
    fun createWhere(wheres: Collection<Where>): Pair<String, List<String>> {
        val arguments = mutableListOf<String>()
        var whereClause = "WHERE "
        // No conditions give an empty string, so no WHERE is written.
        if (wheres.isEmpty()) return "" to arguments
        wheres.forEachIndexed { index, where ->
            if (index != 0) {
                // E.g. "a = ?" then "b = ?" with arguments 1 and 2 give "WHERE a = ? AND b = ?"
                // and ["1", "2"].
                whereClause += " AND ${where.whereClause}"
                arguments.addAll(where.arguments)
            } else {
                whereClause += "${where.whereClause}"
                arguments.addAll(where.arguments)
            }
        }
        return whereClause to arguments
    }
}
