/*
 * Checks which URLs the image manager asks Glide to load for each kind of picture. Glide's string
 * loader is replaced by a recorder of requested URLs, and the set of recorded URLs is compared
 * with the expected ones. The application and a database manager with one configured address are
 * set on the shared application object first. The image multimedia URL starts from that address,
 * while the other URLs start from UrlProvider.baseUrl.
 */
package pl.norririo.treespot.core_framework.imageManager

import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.treespot.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.treespot.core_database.main.DatabaseConfiguration
import pl.norririo.treespot.core_database.types.MultimediaType
import pl.norririo.treespot.core_framework.R
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.entities.Multimedia

@RunWith(RobolectricTestRunner::class)
class ImageManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled on Glide's loading threads and drained by the test with timeouts, so it has to be a
     * blocking queue.
     */
    private val asked = LinkedBlockingQueue<String>()

    /** Records each URL Glide is asked to load and fails it, so nothing goes out to the network. */
    private val recorder = object : ModelLoaderFactory<String, InputStream> {
        override fun build(factory: MultiModelLoaderFactory) = object : ModelLoader<String, InputStream> {
            // Claims every string model, so each URL the manager passes as a string reaches this
            // loader.
            override fun handles(model: String) = true
            override fun buildLoadData(model: String, width: Int, height: Int, options: Options) =
                ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {
                    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) = callback.onLoadFailed(IOException(model))
                    override fun cleanup() {}
                    override fun cancel() {}
                    override fun getDataClass() = InputStream::class.java
                    override fun getDataSource() = DataSource.REMOTE
                }).also { asked += model }
        }

        override fun teardown() {}
    }

    /**
     * Fixed 100 by 100 layout params give Glide a target size at once, so loads start without the
     * view being laid out.
     */
    private fun view() = ImageView(app).apply { layoutParams = ViewGroup.LayoutParams(100, 100) }

    @Test
    fun picturesIconsAndPhotoMultimediaAreAskedForWithTheirSizes() {
        BaseTreespotApplication.application = app
        BaseTreespotApplication.manager = object : AbstractDatabaseManager() {}.apply {
            application = app
            configurations = listOf(DatabaseConfiguration(url = "https://tour-data.example/"))
        }
        // replace drops the loaders registered for String to InputStream and puts the recorder in
        // their place.
        Glide.get(app).registry.replace(String::class.java, InputStream::class.java, recorder)
        val manager = ImageManager(R.drawable.ic_error)

        // The sound multimedia is expected to ask for nothing; if it did, a fifth URL would show
        // up in the check below.
        manager.loadMultimedia(Multimedia(8, type = MultimediaType.SOUND), view(), requestOptions = null)
        manager.loadItemPicture(5, view())
        manager.loadCategoryIcon(3, view())
        manager.loadQuestGamePicture(9, view(), ImageSize.XXLARGE)
        manager.loadMultimedia(Multimedia(7, type = MultimediaType.IMAGE), view(), requestOptions = null)

        val base = UrlProvider.baseUrl
        val expected = setOf(base + "media/photo/5?size=medium", base + "media/category/3/icon-small.png",
            base + "quest/media/game/id/9/size/xxlarge.png", "https://tour-data.example/media/photo/7?size=medium.jpg")
        // Takes four URLs, waiting up to 10 s for each, then polls 300 ms more for any further
        // one. An extra URL makes the set five long and fails the assertion, while a URL asked for
        // twice collapses into one entry.
        val seen = generateSequence { asked.poll(10, TimeUnit.SECONDS) }.take(expected.size).toSet() + listOfNotNull(asked.poll(300, TimeUnit.MILLISECONDS))
        assertEquals(expected, seen)
    }
}
