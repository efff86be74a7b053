/*
 * Binds the app's database layer to concrete singletons, handing the framework RouterSettings, a
 * list of configurations and TreespotDatabaseManager.
 */
package pl.norririo.treespot.krzemiennyszlak.settings

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.interferer.PlannerInterferer
import pl.norririo.treespot.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.treespot.core_database.configuration.AbstractRouterSettings
import pl.norririo.treespot.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.treespot.core_database.main.DatabaseConfiguration

object DatabaseSettings : AbstractDatabaseSettings() {

    override val routerSettings: AbstractRouterSettings = RouterSettings

    /**
     * A single data source, with PlannerInterferer as its only interferer. The JVM setting
     * content.server.url points it at another server.
     */
    override val databaseConfigurations: List<DatabaseConfiguration> =
        listOf(
                DatabaseConfiguration(timeout = 30, url = System.getProperty("content.server.url", "https://tour-data.example/"), interferers = mutableListOf(PlannerInterferer))
        )

    override val databaseManager: AbstractDatabaseManager = TreespotDatabaseManager
}
