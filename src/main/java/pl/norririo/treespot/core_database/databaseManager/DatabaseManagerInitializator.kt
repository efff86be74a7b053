/*
 * An Initializator that carries the list of database configurations and exposes it unchanged as a
 * public property.
 */
package pl.norririo.treespot.core_database.databaseManager

import android.app.Application
import pl.norririo.treespot.core.configuration.Initializator
import pl.norririo.treespot.core_database.main.DatabaseConfiguration

class DatabaseManagerInitializator(
    app: Application,
    databaseConfigurations: List<DatabaseConfiguration>)
    : Initializator(app) {
    val databaseConfigurations = databaseConfigurations
}
