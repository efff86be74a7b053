package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses

/**
 * The ON condition is "onFrom = onTo", as in InnerJoin.
 */
class LeftOuterJoin(
    to: String,
    onFrom: String,
    onTo: String,
    where: Where? = null
) : Join(to, "$onFrom = $onTo", where) {
    override fun toSqlPart(): String = "LEFT OUTER JOIN $to on $onCondition"
}
