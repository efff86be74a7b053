package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses

/**
 * The ON condition is built as "leftColumn = rightColumn", e.g. "a.id = b.aId".
 */
class InnerJoin(
    tableName: String,
    leftColumn: String,
    rightColumn: String,
    where: Where? = null
) : Join(tableName, "$leftColumn = $rightColumn", where) {
    override fun toSqlPart(): String = "JOIN $to on $onCondition"
}
