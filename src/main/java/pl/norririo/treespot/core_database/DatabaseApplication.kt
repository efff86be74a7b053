/*
 * Keeps the Application and database settings passed in at startup in process-wide fields and
 * hands them to the rest of the module; reading either before initialize runs throws
 * LibraryNotInitializedException.
 */
package pl.norririo.treespot.core_database

import android.annotation.SuppressLint
import android.app.Application

import pl.norririo.treespot.core.configuration.ModulesInitializator
import pl.norririo.treespot.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.treespot.core_database.exception.LibraryNotInitializedException

internal object DatabaseApplication : ModulesInitializator<DatabaseInitializator> {

    @SuppressLint("StaticFieldLeak")
    private var tempApplication: Application? = null
    private var tempSettings: AbstractDatabaseSettings? = null

    /**
     * Each call overwrites both fields, so a later call replaces earlier values.
     */
    override fun initialize(initializator: DatabaseInitializator) = apply {
        tempApplication = initializator.app
        tempSettings = initializator.databaseConfiguration
    }

    val application: Application
        get() = tempApplication ?: throw LibraryNotInitializedException()

    val settings: AbstractDatabaseSettings
        get() = tempSettings ?: throw LibraryNotInitializedException()
}
