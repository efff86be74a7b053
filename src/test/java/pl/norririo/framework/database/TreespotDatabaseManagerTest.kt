/*
 * Runs the database stack end to end. It initializes DatabaseApplication with test settings, then
 * the manager, and waits until both the current and the worker database report their structure
 * ready. It then loads the bundled assets through DatabaseUpdater and reads rows back with
 * ItemSqlBuilder and RXEntityLoader. The builder is reused, so later calls add an offset or a
 * limit to the same filter and sort. Item parameters are then inserted by hand and read through
 * enum-param aliases.
 */
package pl.norririo.framework.database

import android.database.Cursor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.database.interferer.PlannerInterferer
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.ItemType
import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.DatabaseInitializator
import pl.norririo.treespot.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.treespot.core_database.configuration.AbstractRouterSettings
import pl.norririo.treespot.core_database.configuration.RouterType
import pl.norririo.treespot.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.treespot.core_database.loader.RXEntityLoader
import pl.norririo.treespot.core_database.main.DatabaseConfiguration
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.updater.DatabaseUpdater
import pl.norririo.treespot.core_database.updater.download.Downloader

@RunWith(RobolectricTestRunner::class)
class TreespotDatabaseManagerTest {

    /**
     * One database configuration with the planner interferer, plus GPX routing.
     */
    private object Settings : AbstractDatabaseSettings() {
        override val databaseConfigurations = listOf(DatabaseConfiguration(timeout = 30, url = "https://tour-data.example/", interferers = mutableListOf(PlannerInterferer)))
        override val databaseManager = TreespotDatabaseManager
        override val routerSettings = object : AbstractRouterSettings() {
            override val routerType = RouterType.GPX
            override val segmentColorParamId = 2
        }
    }

    /**
     * Reads the named column from each remaining row and then closes the cursor. The sequence
     * stops at the first null, so a NULL value would also end the list early.
     */
    private fun Cursor.column(name: String) = generateSequence { if (moveToNext()) getString(getColumnIndexOrThrow(name)) else null }.toList().also { close() }

    @Test
    fun assetsFillBothDatabasesAndRowsComeBackThroughItemSqlBuilder() {
        val app = RuntimeEnvironment.getApplication()
        DatabaseApplication.initialize(DatabaseInitializator(app, Settings))
        val manager = TreespotDatabaseManager.initialize(DatabaseManagerInitializator(app, Settings.databaseConfigurations))

        for (database in listOf(manager.currentDatabase, manager.workerDatabase)) {
            // Blocks until the structure is ready. Past 30 s, the timeout error fails the test.
            database.structureReady.timeout(30, TimeUnit.SECONDS).blockingFirst()
            val tables = database.treespotDatabaseHelper!!.readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).column("name")
            // The message lists the actual tables when one is missing.
            assertTrue(tables.toString(), tables.containsAll(listOf("item", "item_translation", "event", "trip", "multimedia", "page", "store_open_time")))
        }

        // Fills the current database from the bundled assets, again with a 30 s limit.
        DatabaseUpdater(manager.currentDatabase, Downloader.createForApi(manager.baseUrl), manager).updateFromAssets().timeout(30, TimeUnit.SECONDS).blockingSubscribe()

        // Only PLACE items, with simple columns plus the category name, sorted by name in
        // ascending order.
        val builder = ItemSqlBuilder().withSimple().withCategoryName().filterByType { FilterOption.EQ(it, ItemType.PLACE) }.sortByName { SortOption.ASC(it) }
        val loader = RXEntityLoader<Any>(manager)
        // All three places, in alphabetical order.
        assertEquals(listOf("Kościół św. Jana", "Muzeum Krzemienia", "Rezerwat Kamienny Las"), loader.load(builder.buildSql()).blockingGet().column("name"))
        // An offset alone skips the first rows and keeps all the rest.
        assertEquals(listOf("Muzeum Krzemienia", "Rezerwat Kamienny Las"), loader.load(builder.withLimitAndOffset(offset = 1).buildSql()).blockingGet().column("name"))

        // Built again, with a limit after the sort: the same ORDER BY, and the limit applies.
        val first = loader.load(builder.withLimitAndOffset(1).buildSql()).blockingGet()
        first.moveToFirst()
        // The limit of 1 leaves only the first place by name.
        assertEquals(1, first.count)
        assertEquals("Kościoły", first.getString(first.getColumnIndexOrThrow("category_name")))
        assertEquals(2, first.getInt(first.getColumnIndexOrThrow("has_photo")))
        first.close()

        // Two enum parameters of one item, each under its own alias.
        manager.currentDatabase.treespotDatabaseHelper!!.writableDatabase.apply {
            // Item 102 gets rows for parameters 7 and 8 with the values 1 and 2. The next line
            // gives those values Polish labels.
            execSQL("INSERT INTO item_has_item_param_int VALUES (102, 7, 1), (102, 8, 2)")
            execSQL("INSERT INTO item_param_enum_translation VALUES (1, 'pl', 'łatwa'), (2, 'pl', 'wysoka')")
        }
        val params = loader.load(ItemSqlBuilder().withEnumParam(7, "difficulty").withEnumParam(8, "height")
            .filterById { FilterOption.EQ(it, 102) }.buildSql()).blockingGet()
        params.moveToFirst()
        // Parameter 7 is expected to resolve to 'łatwa' under difficulty, and parameter 8 to
        // 'wysoka' under height, each in its own column.
        assertEquals(listOf("łatwa", "wysoka"), listOf("difficulty", "height").map { params.getString(params.getColumnIndexOrThrow(it)) })
        params.close()
    }
}
