/*
 * Runs RawSql queries against the manager's current database and returns a Cursor or converted
 * entities. The load overloads go through queryDatabase and come back as an RxJava Single. The
 * simpleLoad overloads query the helper's readable database directly and return at once. Each
 * converter overload hands the Cursor to a caller-supplied function.
 */
package pl.norririo.treespot.core_database.loader

import android.database.Cursor
import io.reactivex.Single
import pl.norririo.treespot.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.RawSql

class RXEntityLoader<T>(private val databaseManager: AbstractDatabaseManager) {

    /**
     * Resolved lazily once, so a later change to the manager's currentDatabase is not seen by this
     * loader.
     */
    val database by lazy {
        databaseManager.currentDatabase
    }

    fun load(rawSql: RawSql): Single<Cursor> {
        return database.queryDatabase {
            it.readableDatabase.rawQuery(rawSql.sql, rawSql.array)
        }
    }


    fun simpleLoad(rawSql: RawSql): Cursor? {
        return database.treespotDatabaseHelper?.readableDatabase?.rawQuery(rawSql.sql, rawSql.array)
    }

    fun load(converter: (Cursor) -> List<T>, rawSql: RawSql): Single<List<T>> {
        return load(rawSql).map { converter(it) }
    }

    fun loadSingle(converter: (Cursor) -> T, rawSql: RawSql): Single<T> {
        return load(rawSql).map { converter(it) }
    }

    fun simpleLoad(converter: (Cursor) -> List<T>, rawSql: RawSql): List<T> {
        // A null helper or database yields an empty list rather than null.
        return simpleLoad(rawSql)?.let {
            converter(it)
        } ?: listOf()
    }

}
