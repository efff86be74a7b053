/*
 * Base for an app's database setup: subclasses must supply the database configurations, the
 * manager and the router settings, and may override the default locale and feature flags.
 */
package pl.norririo.treespot.core_database.configuration

import java.util.Locale

import pl.norririo.treespot.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.treespot.core_database.main.DatabaseConfiguration

abstract class AbstractDatabaseSettings {
    abstract val databaseConfigurations: List<DatabaseConfiguration>
    abstract val databaseManager: AbstractDatabaseManager
    open val defaultLocale = Locale("pl")
    open val itemWeightEnabled: Boolean = false
    open val questGameAreaEnabled: Boolean = true
    open val publicAppEnabled = false

    abstract val routerSettings: AbstractRouterSettings

}
