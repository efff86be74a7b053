/*
 * Holds readiness flags for database structure and data, both false by default.
 */
package pl.norririo.treespot.core_database.updater.state

data class DatabaseState(
    val structureReady: Boolean = false,
    val dataReady: Boolean = false
)
