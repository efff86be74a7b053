/*
 * Keeps database-manager state in named preferences. Global values are typed delegated properties
 * with defaults. Per-database flags and versions use keys built from the database name plus a
 * suffix, so "trees" gives "trees_structure", "trees_data" and "trees_database_version". Setters
 * call apply(), which writes to disk asynchronously.
 */
package pl.norririo.treespot.core_database.databaseManager

import android.app.Application
import pl.norririo.treespot.core_database.preferences.Preferences

class DatabaseManagerMemory(val preferencesName: String, application: Application) : Preferences(preferencesName, application) {

    var currentGroupId by IntPref(CURRENT_GROUP_ID, 1)
    var isFirstDatabase by BoolPref(IS_FIRST_DATABASE, true)
    var lastModifiedTime by LongPref(LAST_MODIFIED_TIME, 0)
    /**
     * Uses the plain key "database_version" with a default of 1. This is separate from the
     * per-name version keys, which default to 0 and are the ones read by
     * isLatestDatabaseStructure.
     */
    var databaseVersion by IntPref(DATABASE_VERSION, 1)
    @Deprecated("Check PlannerInterferer, that value may be negative event if planner is created")
    var isPlannerCreated by BoolPref(IS_PLANNER_CREATED, false)



    fun setDatabaseStructureSaved(dataBaseName: String, saved: Boolean) {
        editor.putBoolean(dataBaseName+"_structure", saved).apply()
    }

    fun isDatabaseStructureSaved(dataBaseName: String): Boolean {
        return prefs.getBoolean(dataBaseName+"_structure", false)
    }

    fun setDatabaseDataSaved(dataBaseName: String, saved: Boolean) {
        editor.putBoolean(dataBaseName+"_data", saved).apply()
    }

    fun isDatabaseDataSaved(dataBaseName: String): Boolean {
        return prefs.getBoolean(dataBaseName+"_data", false)
    }

    /**
     * Exact equality only, not an ordering check. Kept per database name (0 until stored), so each
     * file builds its own structure.
     */
    fun isLatestDatabaseStructure(dataBaseVersion: Int, dataBaseName: String): Boolean {
        return dataBaseVersion == prefs.getInt(dataBaseName + "_" + DATABASE_VERSION, 0)
    }

    fun setDatabaseVersion(dataBaseName: String, version: Int) = editor.putInt(dataBaseName + "_" + DATABASE_VERSION, version).apply()

    companion object {
        const val CURRENT_GROUP_ID = "current_group_id"
        const val IS_FIRST_DATABASE = "is_first_database"
        const val LAST_MODIFIED_TIME = "last_modified_time"
        const val DATABASE_VERSION = "database_version"
        const val IS_PLANNER_CREATED = "is_planner_created"
    }
}
