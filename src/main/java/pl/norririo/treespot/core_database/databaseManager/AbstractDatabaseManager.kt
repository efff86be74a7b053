/*
 * Holds two ControlledDatabase copies of the configuration whose group id matches the stored
 * current group. They are backed by files with suffixes 1 and 2, and the first of the pair serves
 * as the current database while the second is the worker. initialize must run first, because it
 * sets the lateinit fields that memory, baseUrl and both database getters read. switchDatabase
 * swaps the pair in process, while switchDatabaseInMemory flips the persisted flag that
 * prepareDatabase reads to decide which suffix comes first.
 */
package pl.norririo.treespot.core_database.databaseManager

import android.app.Application

import pl.norririo.treespot.core.configuration.ModulesInitializator
import pl.norririo.treespot.core_database.main.DatabaseConfiguration

/** Base class holding a pair of switchable controlled databases for the current configuration group */

abstract class AbstractDatabaseManager : ModulesInitializator<DatabaseManagerInitializator> {

    lateinit var application: Application

    lateinit var configurations: List<DatabaseConfiguration>

    private lateinit var databases: Pair<ControlledDatabase, ControlledDatabase>

    val memory by lazy {
        DatabaseManagerMemory(configurations.first().preferencesName, application)
    }

    /**
     * Indexes by group id minus one, so group ids must match list positions starting at 1. Being
     * lazy, it keeps its first value even after switchDatabaseGroup.
     */
    val baseUrl by lazy { configurations[memory.currentGroupId - 1].apiBaseAddress }

    override fun initialize(initializator: DatabaseManagerInitializator) = also {
        application = initializator.app
        configurations = initializator.databaseConfigurations
        val foundDatabase = configurations.find { it.groupdId == memory.currentGroupId } ?:
                throw RuntimeException("Inconsistent in database configurations (check DatabaseConfiguration list from TreespotApplication)")
        databases = prepareDatabase(foundDatabase)
    }

    val currentDatabase: ControlledDatabase get() = databases.first

    val workerDatabase: ControlledDatabase get() = databases.second

    val lastUpdateTime get() = memory.lastModifiedTime

    fun switchDatabaseGroup(groupId: Int) {
        // Only stores the id; the databases are not rebuilt here.
        memory.currentGroupId = groupId
    }

    fun switchDatabase() {
        databases = databases.second to databases.first
    }

    fun switchDatabaseInMemory() { memory.isFirstDatabase = !memory.isFirstDatabase }

    fun addSufixToName(dataBaseName: String, suffix: String): String {
        val prefix = when {
            // replace removes every ".db" occurrence, e.g. "trees.db" with "2" gives "trees2.db".
            dataBaseName.endsWith(".db") -> dataBaseName.replace(".db", "")
            else -> dataBaseName
        }
        return prefix + suffix + ".db"
    }

    fun prepareDatabase(foundDatabase: DatabaseConfiguration): Pair<ControlledDatabase, ControlledDatabase> {
        val isFirstDatabase = memory.isFirstDatabase
        val suffix =
            if (isFirstDatabase) "1"
            else "2"

        val differentSuffix =
            if (isFirstDatabase) "2"
            else "1"
        // When isFirstDatabase is true, the current database uses suffix 1 and the worker uses
        // suffix 2; when it is false, they are reversed.
        val firstDatabase = createDatabase(foundDatabase.copy(dataBaseName = addSufixToName(foundDatabase.dataBaseName, suffix)))
        val secondDatabase = createDatabase(foundDatabase.copy(dataBaseName = addSufixToName(foundDatabase.dataBaseName, differentSuffix)))
        return firstDatabase to secondDatabase
    }

    private fun createDatabase(foundConfiguration: DatabaseConfiguration): ControlledDatabase {
        val database = ControlledDatabase(foundConfiguration, this)
        database.createDatabase(application)
        return database
    }
}
