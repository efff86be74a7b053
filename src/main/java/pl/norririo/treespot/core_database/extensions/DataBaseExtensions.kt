/*
 * Cursor and SQLiteDatabase helpers that find columns by name after stripping a "table." prefix,
 * read strings and dates, and turn key/value pairs into ContentValues for inserts. The
 * setter-style readers take a callback and call it only when the column is found. They swallow
 * lookup failures, so a missing column leaves the target untouched. Dates are parsed with
 * "yyyy-MM-dd HH:mm:ss" by default.
 */
package pl.norririo.treespot.core_database.extensions

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Passes the column index to settingFunction, or runs settingDefaultFunction when the lookup
 * rejects the name with IllegalArgumentException; an IllegalArgumentException thrown inside
 * settingFunction also triggers the default.
 */
fun Cursor.getIndexWithDefaultValue(
    columnName: String,
    settingDefaultFunction: () -> Unit,
    settingFunction: (Int) -> Unit
) {
    try {
        settingFunction(getIndexFromTreespotColumnOrThrow((columnName)))
    } catch (e: IllegalArgumentException) {
        settingDefaultFunction.invoke()
    }
}

fun Cursor.getMaxValue() = getInt(getColumnIndex("max"))

/**
 * Only IllegalStateException and IllegalArgumentException are swallowed, whether from the lookup
 * or from settingFunction; any other exception is rethrown.
 */
fun Cursor.getIndexAndSetValue(columnName: String, settingFunction: (Int) -> Unit) = try {
    settingFunction(getIndexFromTreespotColumnOrThrow(columnName))
} catch (e: Exception) {
    when (e) {
        is IllegalStateException -> {}
        is IllegalArgumentException -> {}
        else -> throw e
    }
}

/**
 * For "trees.name" this looks up "name"; with several dots only the second segment is used, so
 * "a.b.c" gives "b".
 */
fun Cursor.getIndexFromTreespotColumn(columnName: String): Int = getColumnIndex(
    if (columnName.contains(".")) {
        columnName.split('.')[1]
    } else {
        columnName
    }
)

fun Cursor.getIndexFromTreespotColumnOrThrow(columnName: String): Int =
    getColumnIndexOrThrow(columnName.removeTableName())

fun Cursor.getIndexAndSetDate(
    columnName: String,
    dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
    settingFunction: (Date) -> Unit
) {
    try {

        // A null column value returns early without calling settingFunction; a ParseException from
        // parse is not caught here and reaches the caller.
        val date: Date = dateFormat.parse(getString(getIndexFromTreespotColumnOrThrow(columnName)) ?: return)

        settingFunction(date)
    } catch (e: IllegalArgumentException) {    }
}


fun Cursor.getDate(
    index: Int,
    dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
): Date? = getString(index)?.let {
    dateFormat.parse(it)
}

fun Cursor.getNullableString(index: Int): String = getString(index) ?: ""


/**
 * Inserts the pairs, replacing on conflict by default, and returns the new row id;
 * insertWithOnConflict reports failure as -1, which becomes an SQLException.
 */
fun SQLiteDatabase.insertWithConflictOrThrow(
    tableName: String,
    vararg values: Pair<String, Any?>,
    conflickAlgorithm: Int = SQLiteDatabase.CONFLICT_REPLACE

) = insertWithOnConflict(tableName, null, values.toContentValues(), conflickAlgorithm)
    .let {
        if (it == -1L) {
            throw SQLException()
        } else {
            it
        }
    }

/**
 * Each value goes under its key through the matching ContentValues overload; null becomes putNull,
 * and any other type, such as Char, throws IllegalArgumentException.
 */
fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val cv = ContentValues()
    for ((key, value) in this) {
        when (value) {
            null -> cv.putNull(key)
            is Boolean -> cv.put(key, value)
            is Byte -> cv.put(key, value)
            is ByteArray -> cv.put(key, value)
            is Double -> cv.put(key, value)
            is Float -> cv.put(key, value)
            is Int -> cv.put(key, value)
            is Long -> cv.put(key, value)
            is Short -> cv.put(key, value)
            is String -> cv.put(key, value)
            else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
        }
    }
    return cv
}

fun String.removeTableName() = if (contains(".")) {
    split('.')[1]
} else {
    this
}

/**
 * For "t.col as c" this returns "c"; a string without " as " is returned unchanged.
 */
fun String.removeIfAlias() = if (contains(" as ")) {
    split(" as ")[1]
} else {
    this
}
