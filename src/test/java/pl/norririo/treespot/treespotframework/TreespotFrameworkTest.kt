/*
 * Checks the general framework layer on the asset-imported database: places loaded through
 * ItemRepository with their categories, the planner's change streams, how a
 * GatherBackgroundTaskService picks and orders tasks from a bundle, and whether a database
 * download task fails when its download fails. loadShippedData sets the main thread scheduler to
 * trampoline before every test and imports the assets once, guarded by the companion's loaded
 * flag. Later tests therefore reuse the database held by the manager object.
 */
package pl.norririo.treespot.treespotframework

import android.os.Bundle
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.interferer.PlannerInterferer
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.ItemType
import pl.norririo.treespot.backgroundTasks.CreateRouterTask
import pl.norririo.treespot.backgroundTasks.DownloadDatabaseTask
import pl.norririo.treespot.backgroundTasks.DownloadGpxTask
import pl.norririo.treespot.backgroundTasks.LoadGpxTask
import pl.norririo.treespot.backgroundTasks.UpdateFromAssetsTask
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.core.newTaskSystem.BackgroundTask
import pl.norririo.treespot.core.newTaskSystem.GatherBackgroundTaskService
import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.DatabaseInitializator
import pl.norririo.treespot.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.treespot.core_database.configuration.AbstractRouterSettings
import pl.norririo.treespot.core_database.configuration.RouterType
import pl.norririo.treespot.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.treespot.core_database.main.DatabaseConfiguration
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.updater.DatabaseUpdater
import pl.norririo.treespot.core_database.updater.download.Downloader
import pl.norririo.treespot.treespotframework.converters.ItemConverter
import pl.norririo.treespot.treespotframework.planner.PlannerManager
import pl.norririo.treespot.treespotframework.repository.ItemRepository
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TreespotFrameworkTest {

    private object Settings : AbstractDatabaseSettings() {
        override val databaseConfigurations = listOf(DatabaseConfiguration("http://127.0.0.1:9/", interferers = mutableListOf(PlannerInterferer)))
        override val databaseManager = TreespotDatabaseManager
        override val routerSettings = object : AbstractRouterSettings() {
            override val routerType = RouterType.GPX
            override val segmentColorParamId = 2
        }
    }

    private val manager = TreespotDatabaseManager

    // The managers are objects: the shipped data is loaded once for all the tests.
    @Before
    fun loadShippedData() {
        // With trampoline as the main thread scheduler, work observed on the main thread runs on
        // the calling thread, so blocking calls and TestObserver waits need no looper. It is set
        // before the loaded check so that every test gets it.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        if (loaded) return
        val app = RuntimeEnvironment.getApplication()
        DatabaseApplication.initialize(DatabaseInitializator(app, Settings))
        manager.initialize(DatabaseManagerInitializator(app, Settings.databaseConfigurations))
        // The updater uses the manager's database and base URL, so it runs after initialize; the
        // io scheduler and the 30-second timeout bound the import.
        DatabaseUpdater(manager.currentDatabase, Downloader.createForApi(manager.baseUrl), manager).updateFromAssets().subscribeOn(Schedulers.io()).timeout(30, TimeUnit.SECONDS).blockingSubscribe()
        loaded = true
    }

    @Test
    fun placesComeThroughItemRepositoryWithEveryField() {
        val repository = ItemRepository(ItemConverter())
        // The type filter plus the ascending name sort fixes the order of the three places
        // compared below.
        val places = repository.loadItems(ItemSqlBuilder().withAllForItem().filterByType { FilterOption.EQ(it, ItemType.PLACE) }.sortByName { SortOption.ASC(it) })
            .timeout(30, TimeUnit.SECONDS).blockingFirst()

        assertEquals(listOf("Kościół św. Jana", "Muzeum Krzemienia", "Rezerwat Kamienny Las"), places.map { it.name })
        assertEquals(listOf("ul. Kościelna 1", "ul. Muzealna 5", "Rezerwat, wejście od parkingu"), places.map { it.address })
        assertEquals(listOf("Krzemionki"), places.map { it.city }.distinct())
        // The first image by order; the reserve has none.
        assertEquals(listOf(1001, 1003, 0), places.map { it.photoId })
        // single() fails unless each place has exactly one category.
        assertEquals(listOf("Kościoły", "Muzea", "Przyroda"), places.map { place ->
            repository.mainRepository.categoryRepository.loadByItemId(place.id).blockingGet().single().name })
    }

    @Test
    fun plannerAddsRemovesAndCountsAnItem() {
        // test() subscribes at once, and awaitCount(1) waits for the first value, the initial
        // count, before anything changes.
        val counts = PlannerManager.itemCountInPlaner().test().awaitCount(1)
        val inPlanner = PlannerManager.observeItem(102).test().awaitCount(1)

        // Each change must produce exactly one new value on each stream, because the value lists
        // are compared in full and a repeated emission would fail them. Item 102 ends up removed
        // again, as it started.
        PlannerManager.addToPlanner(102)
        counts.awaitCount(2)
        inPlanner.awaitCount(2)
        PlannerManager.removeFromPlanner(102)
        counts.awaitCount(3)

        assertEquals(listOf(0, 1, 0), counts.values())
        inPlanner.awaitCount(3)
        assertEquals(listOf(false, true, false), inPlanner.values())
    }

    @Test
    fun tasksArePickedByKeyAndWeightAsTheSplashAsksForThem() {
        val service = object : GatherBackgroundTaskService() {
            // The app's NewBackgroundTaskService list.
            override fun loadTaskList(extras: Bundle): List<BackgroundTask> = listOf(
                DownloadGpxTask(manager.currentDatabase),
                CreateRouterTask(manager.currentDatabase),
                UpdateFromAssetsTask("updateDatabaseFromAssetsTask", DatabaseUpdater(manager.currentDatabase, Downloader.createForApi(manager.baseUrl), manager)),
                LoadGpxTask())

            // Overridden empty, so stopping the service does nothing here.
            override fun stopTaskService() {}
        }
        // The expected order puts weight 4 first, then 3, then 1, so higher weights come first.
        // The assets task's key is not requested, so that task is left out.
        val splash = Bundle().putTask("createBaseRouterTask", 1).putTask("loadGpxFiles", 4).putTask("downloadGpxTask", 3)

        assertEquals(listOf(LoadGpxTask::class, DownloadGpxTask::class, CreateRouterTask::class), service.pickTasks(splash).map { it::class })
        // A key without a weight selects just its own task.
        assertEquals(listOf(DownloadGpxTask::class), service.pickTasks(Bundle().putTask("downloadGpxTask")).map { it::class })
    }

    @Test
    fun aFailedDatabaseDownloadFailsItsTask() {
        // The settings' API address refuses connections.
        val task = DownloadDatabaseTask(manager, manager.workerDatabase)
        // execute is given an empty callback, and the failed download surfaces as a
        // RuntimeException thrown from execute itself.
        assertThrows(RuntimeException::class.java) { task.execute {} }
    }

    companion object {
        var loaded = false
    }
}
