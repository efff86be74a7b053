package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses

/**
 * A cross join has no ON condition, so it passes an empty one.
 */
class CrossJoin(
    to: String,
    where: Where? = null
) : Join(to, "",where) {
    override fun toSqlPart(): String = "CROSS JOIN $to"
}
