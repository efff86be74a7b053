/*
 * Exercises framework pieces on the asset-imported database and on a ContentServer serving a local
 * data folder: the panorama fragment's marker layout, the int and string parameter repositories,
 * the settings repository and the news repository. Unlike the other test classes here,
 * loadShippedData has no once-only guard. It re-initializes the managers and imports the assets
 * before every test, and it also restores BaseTreespotApplication.manager, which the news test
 * replaces. The panorama test routes Glide's string-to-stream loading to a local PNG, then polls
 * the main looper until the markers are placed.
 */
package pl.norririo.treespot.treespotframework

import android.os.Bundle
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import contentserver.ContentServer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.library.panorama_view.PanoramaView
import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.DatabaseInitializator
import pl.norririo.treespot.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.treespot.core_database.configuration.AbstractRouterSettings
import pl.norririo.treespot.core_database.configuration.RouterType
import pl.norririo.treespot.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.treespot.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.treespot.core_database.main.DatabaseConfiguration
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.RawSql
import pl.norririo.treespot.core_database.types.MultimediaType
import pl.norririo.treespot.core_database.updater.DatabaseUpdater
import pl.norririo.treespot.core_database.updater.download.Downloader
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.entities.Multimedia
import pl.norririo.treespot.core_framework.extensions.putMultimedia
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.panorama.PanoramaFragment
import pl.norririo.treespot.treespotframework.repository.IntParamRepository
import pl.norririo.treespot.treespotframework.repository.NewsRepository
import pl.norririo.treespot.treespotframework.repository.StringParamRepository
import pl.norririo.treespot.treespotframework.settings.SettingsRepository

/** Library parts nothing in the app calls yet, driven on the shipped data and the content server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LibrarySurfaceTest {

    private object Settings : AbstractDatabaseSettings() {
        override val databaseConfigurations = listOf(DatabaseConfiguration("http://127.0.0.1:9/"))
        override val databaseManager = TreespotDatabaseManager
        override val routerSettings = object : AbstractRouterSettings() {
            override val routerType = RouterType.GPX
            override val segmentColorParamId = 2
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun loadShippedData() {
        // Other tests of this sandbox may leave the main thread scheduler on the calling thread.
        RxAndroidPlugins.reset()
        // Reassigned on every run because newsComeFromTheContentServer swaps in its own manager.
        BaseTreespotApplication.manager = TreespotDatabaseManager
        DatabaseApplication.initialize(DatabaseInitializator(app, Settings))
        TreespotDatabaseManager.initialize(DatabaseManagerInitializator(app, Settings.databaseConfigurations))
        // Runs the asset import on the io scheduler and blocks for it, with a 30-second limit,
        // before each test.
        DatabaseUpdater(TreespotDatabaseManager.currentDatabase, Downloader.createForApi(TreespotDatabaseManager.baseUrl), TreespotDatabaseManager)
            .updateFromAssets().subscribeOn(Schedulers.io()).timeout(30, TimeUnit.SECONDS).blockingSubscribe()
    }

    /** Glide gets the stand-in's photo for the panorama's picture. */
    private val photo = object : ModelLoaderFactory<String, InputStream> {
        // Each build yields a loader that handles only the panorama image of multimedia 1006 at
        // xxlarge size and serves it from a PNG file on disk, read relative to the working
        // directory. The model string serves as the cache key, and REMOTE is reported as the
        // source.
        override fun build(factory: MultiModelLoaderFactory) = object : ModelLoader<String, InputStream> {
            override fun handles(model: String) = model.endsWith("media/photo/1006?size=xxlarge")
            override fun buildLoadData(model: String, width: Int, height: Int, options: Options) =
                ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {
                    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) =
                        callback.onDataReady(File("stubs/contentserver/data/photo.png").inputStream())
                    override fun cleanup() {}
                    override fun cancel() {}
                    override fun getDataClass() = InputStream::class.java
                    override fun getDataSource() = DataSource.REMOTE
                })
        }

        override fun teardown() {}
    }

    @Test
    fun thePanoramaOfAMultimediaShowsItsMarkersWhereTheyLie() {
        // replace drops Glide's other String-to-InputStream factories, so only the panorama's
        // image URL can load from strings in this test; the change applies to the application's
        // Glide instance.
        Glide.get(app).registry.replace(String::class.java, InputStream::class.java, photo)
        val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
        val fragment = PanoramaFragment().apply { arguments = Bundle().putMultimedia(Multimedia(1006, type = MultimediaType.PANORAMA)) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The fragment's root view is the PanoramaView itself.
        val panorama = fragment.view as PanoramaView

        val deadline = System.currentTimeMillis() + 20_000
        // Markers are the text views inside the panorama's last child when that child is a
        // FrameLayout; otherwise the list is empty.
        fun clouds() = (panorama.getChildAt(panorama.childCount - 1) as? FrameLayout)?.let { layer -> List(layer.childCount) { layer.getChildAt(it) as TextView } }.orEmpty()
        // Polls until two markers exist and each has moved off translationY 0, which the loop
        // treats as not yet placed, or until 20 seconds pass. idleFor also advances the looper
        // clock by 100 ms, so delayed posts run.
        while (clouds().let { it.size < 2 || it.any { cloud -> cloud.translationY == 0f } } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }

        // Destructuring takes the first two markers and throws if fewer than two appeared before
        // the deadline.
        val (entrance, viewpoint) = clouds()
        assertEquals(listOf("Wejście", "Punkt widokowy"), listOf(entrance.text, viewpoint.text))
        // The entrance lies in the middle of the picture, where the camera looks at first.
        assertEquals(panorama.width / 2f, entrance.translationX + entrance.width / 2f, 1f)
        // translationY plus height equals the vertical centre, so the marker's bottom edge sits on
        // the point rather than its middle; horizontally, its middle sits on the point. Both
        // checks allow 1 pixel of tolerance.
        assertEquals(panorama.height / 2f, entrance.translationY + entrance.height, 1f)
        assertTrue(viewpoint.translationX > entrance.translationX)
    }

    @Test
    fun parametersAndSettingsComeFromTheirTables() {
        // IntParamRepository(301) yields a single parameter, paramId 2 with value 4.
        assertEquals(listOf(2 to 4), IntParamRepository(301).loadParams().blockingGet().map { it.paramId to it.value })
        assertEquals(listOf("wt.–nd. 10:00–17:00", "bilet 12 zł"), StringParamRepository.loadParams(102).blockingGet().map { it.value })
        // loadParam selects one row by 102 and param id 4, which is the second of the two values
        // loaded above.
        assertEquals("bilet 12 zł", StringParamRepository.loadParam(102, 4).blockingGet().value)
        // The key is bound as an argument, and the entity carries the row's value in
        // customAttributes under that key.
        val setting = SettingsRepository().getAndConvertItem(RawSql("SELECT key, value FROM settings WHERE key = ?", arrayOf("contact_email"))).blockingGet()
        assertEquals("info@example.pl", setting.customAttributes["contact_email"])
        // Converting the whole table gives a one-element list whose map holds only this key.
        val settings = SettingsRepository().getAndConvertItems(RawSql("SELECT * FROM settings", arrayOf())).blockingGet()
        assertEquals(listOf(mapOf("contact_email" to "info@example.pl")), settings.map { it.customAttributes })
    }

    @Test
    fun newsComeFromTheContentServer() {
        val server = ContentServer(File("stubs/contentserver/data"))
        // An empty anonymous manager whose only configuration points at the server's base URL. Its
        // application is set as well, and it is assigned before NewsRepository is created.
        BaseTreespotApplication.manager = object : AbstractDatabaseManager() {}.apply {
            application = app
            configurations = listOf(DatabaseConfiguration(server.baseUrl))
        }
        val repository = NewsRepository()

        // Both calls go to the server at the manager's configured URL, and the single item is
        // fetched by its id, 2.
        assertEquals(listOf("Nowy punkt widokowy", "Jarmark w muzeum"), repository.loadItemsListFromApi().blockingGet().map { it.title })
        assertEquals("Jarmark w muzeum", repository.loadItemFromApi(2).blockingGet().name)
        server.stop()
    }
}
