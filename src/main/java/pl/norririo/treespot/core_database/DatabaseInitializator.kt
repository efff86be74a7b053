/*
 * Carries the Application plus the database settings that DatabaseApplication.initialize copies
 * into its fields.
 */
package pl.norririo.treespot.core_database

import android.app.Application

import pl.norririo.treespot.core.configuration.Initializator
import pl.norririo.treespot.core_database.configuration.AbstractDatabaseSettings

class DatabaseInitializator(
    app: Application,
    val databaseConfiguration: AbstractDatabaseSettings
) : Initializator(app)
