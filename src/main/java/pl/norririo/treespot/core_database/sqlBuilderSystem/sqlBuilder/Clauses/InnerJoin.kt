package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses

/**
 * The ON condition is built as "onFrom = onTo", e.g. "a.id = b.aId".
 */
class InnerJoin(
    to: String,
    onFrom: String,
    onTo: String,
    where: Where? = null
) : Join(to, "$onFrom = $onTo", where) {
    override fun toSqlPart(): String = "JOIN $to on $onCondition"
}
