/*
 * Sort directions for a column; toOrderBy gives an ORDER BY term, so ASC("name") yields "name
 * ASC".
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.sorter

sealed class SortOption(internal val column: String) {
    fun toOrderBy() = "${column} ${operator}"
    abstract val operator: String

    class ASC(column: String) : SortOption(column) {
        override val operator = "ASC"
    }

    class DESC(column: String) : SortOption(column) {
        override val operator = "DESC"
    }
}
