/*
 * Loads the planner table structure from a bundled JSON asset and saves it into the database after
 * the main structure is created. beforeInterfer first records in DatabaseInterferer.Memory whether
 * the manager's memory already marks the planner as created. doInterfer then reads the asset,
 * parses it with TreespotParser and hands the structure to the creator.
 */
package pl.norririo.framework.database.interferer

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.core.read.AssetsReader
import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.databaseManager.DatabaseCreator
import pl.norririo.treespot.core_database.main.DatabaseInterferer
import pl.norririo.treespot.core_database.read.TreespotParser
import pl.norririo.treespot.core_database.updater.DatabaseFetchResult

internal object PlannerInterferer : DatabaseInterferer(DatabaseInterferer.Type.AFTER_STRUCTURE_CREATED, "planner_interferer_tag", true) {
    const val PLANNER_SQL_FILE_NAME = "planner.json"

    override fun beforeInterfer() {
        DatabaseInterferer.Memory.setExecuted(tag, TreespotDatabaseManager.memory.isPlannerCreated)
    }

    override fun doInterfer(creator: DatabaseCreator) {
        val reader = AssetsReader(DatabaseApplication.application.assets)
        val json = reader.read(PLANNER_SQL_FILE_NAME)
        val result = TreespotParser.parseToStructure(json)

        // Any parse result other than a structure success is silently ignored, so a malformed
        // asset leaves the planner tables uncreated without an error.
        if (result is DatabaseFetchResult.SctructureFetchSuccess)
            creator.saveStructure(result.structure)
    }
}
