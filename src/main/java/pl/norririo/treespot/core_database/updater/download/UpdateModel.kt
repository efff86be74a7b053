/*
 * One table's payload: a string structure array plus rows of untyped nullable values.
 */
package pl.norririo.treespot.core_database.updater.download

data class UpdateModel(
    val table: String,
    val structure: Array<String>,
    val data: Array<Array<Any?>>
)
