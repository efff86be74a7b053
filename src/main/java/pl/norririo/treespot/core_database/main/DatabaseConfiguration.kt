package pl.norririo.treespot.core_database.main

/**
 * One database group: its API address, file name, version and the asset files its structure and data
 * come from. The manager makes two files of it, dataBaseName with suffix 1 and 2.
 */
data class DatabaseConfiguration(
    val url: String,
    val timeout: Int = 30,
    val interferers: List<DatabaseInterferer> = listOf(),
    val groupdId: Int = 1,
    val dataBaseName: String = "treespot.db",
    val dataBaseVersion: Int = 1,
    val databaseStructureFile: String = "database_structure.json",
    val databaseDataFile: String = "database_data.json",
    val preferencesName: String = "database_memory"
) {
    val apiBaseAddress get() = url
    val databaseInterferers get() = interferers
}
