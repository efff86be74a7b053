/*
 * Builds a SELECT list by joining column names with commas; the text builds up across calls until
 * clearSelect resets it.
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.ClausesCreators

class SelectCreator {
    private var select = "SELECT "

    private fun addToSelect(part: String) {
        select += "$part,"
    }

    fun createSelect(columns: Collection<String>): String {
        columns.forEach {
            addToSelect(it)
        }
        // With no columns the result stays "SELECT ".
        if (select.endsWith(",")) {
            select = select.dropLast(1)
        }
        return select
    }

    fun clearSelect() {
        select = "SELECT "
    }
}
