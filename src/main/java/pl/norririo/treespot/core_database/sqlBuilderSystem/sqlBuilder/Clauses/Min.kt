/*
 * Declares an empty class with no members, fields or behaviour of its own.
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses

class Min {
}
