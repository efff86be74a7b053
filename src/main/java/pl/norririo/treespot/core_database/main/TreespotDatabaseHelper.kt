/*
 * Opens the file named in the configuration at its version. Both the create and upgrade hooks are
 * empty, so a version change alters no schema here.
 */
package pl.norririo.treespot.core_database.main

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import pl.norririo.treespot.core_database.exception.QueryOnMainThreadException

/**
 * Opens one database file. Its tables come from the structure asset (DatabaseCreator), not from onCreate.
 */
class TreespotDatabaseHelper(context: Context, configuration: DatabaseConfiguration) :
    ManagedSQLiteOpenHelper(context, configuration.dataBaseName, null, configuration.dataBaseVersion) {

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Throws QueryOnMainThreadException on the main looper's thread. On any other thread,
     * including one with no looper, it returns normally.
     */
    fun checkIfOnWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw QueryOnMainThreadException("Executing query on Main thread is illegal!")
    }
}
