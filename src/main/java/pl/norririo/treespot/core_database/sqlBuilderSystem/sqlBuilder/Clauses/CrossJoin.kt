package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses

/**
 * A cross join has no ON condition of its own, so it passes one that always holds, after which
 * a Where can follow.
 */
class CrossJoin(
    to: String,
    where: Where? = null
) : Join(to, "1",where) {
    override fun toSqlPart(): String = "CROSS JOIN $to on $onCondition"
}
