/*
 * Turns cursor rows into T entities: one row into a new or given entity, or every row into a list.
 */
package pl.norririo.treespot.core_database.converterSystem

import android.database.Cursor

interface Converter<T> {

    fun convert(cursor: Cursor, entity: T): Int

    fun convertToList(cursor: Cursor, list: MutableList<T> = mutableListOf()): MutableList<T>

    fun fastConvertToList(cursor: Cursor): List<T>

    fun convertSingle(cursor: Cursor, entity: T): T

    fun convertSingle(cursor: Cursor): T
}
