/*
 * Pairs an SQL string with its bound arguments, made Parcelable so it can travel in Android
 * bundles.
 */
package pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RawSql(val sql: String, val array: Array<String>) : Parcelable {

    constructor(sql: String, arguments: List<String>) : this(sql, arguments.toTypedArray())
}
