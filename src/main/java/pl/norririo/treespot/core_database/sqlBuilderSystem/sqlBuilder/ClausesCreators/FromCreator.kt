/*
 * Builds a FROM clause from table names and joins, collecting the joins' bound arguments. Tables
 * that are a join target are left out of the comma list, since the join names them. The text and
 * arguments build up in fields across calls, so clearFrom must run before each new build.
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.ClausesCreators

import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Join

class FromCreator {
    private var from = "FROM"
    private val arguments = mutableListOf<String>()

    fun clearFrom() {
        from = "FROM"
        arguments.clear()
    }

    fun createFrom(tables: Set<String>, joins: Set<Join>): Pair<String, List<String>> {
        val remainingTables = mutableListOf<String>()
        tables.forEach {
            // E.g. tables {a, b} with an InnerJoin to b list only a, giving "FROM a JOIN b on a.id
            // = b.aId".
            if (!joins.map { it.to }.contains(it)) {
                remainingTables.add(it)
            }
        }

            remainingTables.forEach {
            from += " $it,"
        }
        if(from.endsWith(',')) {
            from = from.dropLast(1)
        }

        from += " "

        joins.forEachIndexed { index, join ->
            val preparedJoin = join.prepareSqlClause()
            if (index != joins.size - 1) {
                // A join whose text is already present is skipped along with its arguments, so a
                // repeat adds no extra placeholders.
                if (!from.contains(preparedJoin.first)) {
                    from += "${preparedJoin.first} "
                    arguments += preparedJoin.second
                }
            } else {
                // The last join is appended without a trailing space.
                if (!from.contains(preparedJoin.first)) {
                    from += preparedJoin.first
                    arguments += preparedJoin.second
                }
            }
        }
        return from to arguments
    }
}
