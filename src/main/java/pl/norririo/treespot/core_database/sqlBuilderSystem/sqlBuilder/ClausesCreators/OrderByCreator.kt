package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.ClausesCreators

class OrderByCreator {
    private var orderBy = "ORDER BY "

    private fun addToOrderBy(part: String) {
        orderBy += "$part,"
    }

    /**
     * Empty input gives "", so no ORDER BY is written. Otherwise the last comma is dropped, e.g.
     * "ORDER BY a,b".
     */
    fun createOrderBy(orderByClauses: Collection<String>): String {
        if (orderByClauses.isEmpty()) return ""
        orderByClauses.forEach {
            addToOrderBy(it)
        }
        if (orderBy.endsWith(",")) {
            orderBy = orderBy.dropLast(1)
        }
        return orderBy
    }

    fun clearSelect() {
        orderBy = "ORDER BY "
    }
}
