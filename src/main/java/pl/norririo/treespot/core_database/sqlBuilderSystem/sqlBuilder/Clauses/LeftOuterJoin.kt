package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses

/**
 * The ON condition is "leftColumn = rightColumn", as in InnerJoin.
 */
class LeftOuterJoin(
    tableName: String,
    leftColumn: String,
    rightColumn: String,
    where: Where? = null
) : Join(tableName, "$leftColumn = $rightColumn", where) {
    override fun toSqlPart(): String = "LEFT OUTER JOIN $to on $onCondition"
}
