// Stands in for anko-sqlite (org.jetbrains.anko.db): ManagedSQLiteOpenHelper.use, transaction, insert, insertOrThrow, delete, select.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** use runs f on the helper's writable database, which stays open for the other users of the helper. */
abstract class ManagedSQLiteOpenHelper(context: Context, name: String?, factory: SQLiteDatabase.CursorFactory? = null, version: Int = 1) :
    SQLiteOpenHelper(context, name, factory, version) {

    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

/**
 * Unlike anko, a TransactionAbortException thrown by code is not swallowed here; it propagates
 * after endTransaction rolls back.
 */
fun SQLiteDatabase.transaction(code: SQLiteDatabase.() -> Unit) {
    beginTransaction()
    try {
        code()
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long = insert(tableName, null, values.toContentValues())

fun SQLiteDatabase.insertOrThrow(tableName: String, vararg values: Pair<String, Any?>): Long =
    insertOrThrow(tableName, null, values.toContentValues())

fun SQLiteDatabase.delete(tableName: String): Int = delete(tableName, null, null)

fun SQLiteDatabase.select(tableName: String) = SelectQueryBuilder(this, tableName)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    fun <T> exec(f: Cursor.() -> T): T = db.query(tableName, null, null, null, null, null, null).use { it.f() }
}

/**
 * Byte and Short values throw here, while anko's conversion also accepts them.
 */
private fun Array<out Pair<String, Any?>>.toContentValues() = ContentValues().apply {
    for ((key, value) in this@toContentValues) when (value) {
        null -> putNull(key)
        is Boolean -> put(key, value)
        is Int -> put(key, value)
        is Long -> put(key, value)
        is Float -> put(key, value)
        is Double -> put(key, value)
        is String -> put(key, value)
        is ByteArray -> put(key, value)
        else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
    }
}
