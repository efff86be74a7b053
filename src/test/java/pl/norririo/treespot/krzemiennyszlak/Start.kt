package pl.norririo.treespot.krzemiennyszlak

import android.Manifest
import android.app.Activity
import android.app.Service
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import contentserver.ContentServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import pelrenex.client.PushMemory
import pelrenex.internal.RxFcm
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.backgroundTasks.UpdateFromAssetsTask
import pl.norririo.treespot.core_framework.notification.TreespotPushDataReceiver
import pl.norririo.treespot.krzemiennyszlak.screen.place.locate
import pl.norririo.treespot.core.taskSystem.TaskEmitter
import pl.norririo.treespot.core.taskSystem.TaskServiceState
import pl.norririo.treespot.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.treespot.core_database.databaseManager.DatabaseManagerMemory
import pl.norririo.treespot.core_database.updater.DatabaseUpdater
import pl.norririo.treespot.core_database.updater.download.Downloader
import pl.norririo.treespot.treespotframework.converters.SimpleItemConverter
import pl.norririo.treespot.treespotframework.repository.ItemRepository
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit
import sun.misc.Unsafe

/** The user granted location at an earlier start (the place test goes through the request) and stands near the museum. */
fun grantLocation() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    locate()
}

/**
 * Starts the launcher Activity that the package manager resolves from the MAIN/LAUNCHER intent (the
 * Application, from the manifest, is already up) and the services it starts, lets it run until it
 * starts the next screen and returns that screen, shown.
 */
@Suppress("UNCHECKED_CAST")
fun startApp(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val launcher = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
    services.clear()
    newProcess()
    val first = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, launch).setup().get()
    val next = waitFor { shadowOf(first).nextStartedActivity }
    val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    return screen
}

/**
 * Robolectric keeps objects from test to test in one JVM: the database manager's preferences, the splash's
 * asset updater (bound to the first test's database), the push memory and client and the task service state start again as
 * on a new install.
 */
private fun newProcess() {
    val manager = TreespotDatabaseManager
    AbstractDatabaseManager::class.java.getDeclaredField("memory\$delegate").apply { isAccessible = true }
        .set(manager, lazy { DatabaseManagerMemory(manager.configurations.first().preferencesName, manager.application) })
    val updater = UpdateFromAssetsTask::class.java.getDeclaredField("defaultDatabaseUpdater")
    val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
    unsafe.putObject(unsafe.staticFieldBase(updater), unsafe.staticFieldOffset(updater),
        DatabaseUpdater(manager.currentDatabase, Downloader.createForApi(manager.baseUrl), manager))
    PushMemory.getInstance(manager.application).apply { isRegistered = false; subscribedEvents = emptySet() }
    RxFcm.Notifications.init(RuntimeEnvironment.getApplication(), TreespotPushDataReceiver(), NotificationCreator)
    TaskEmitter.BackgroundTaskEmitter.serviceStateRelay.pushToRelay(TaskServiceState.IDLE)
}

private val services = mutableMapOf<String, ServiceController<Service>>()

/**
 * Idles the main looper and runs the services the app starts as Android does (a running one gets the
 * command, one that stopped itself is destroyed) until [result] gives a value; at most a minute.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> waitFor(result: () -> T?): T {
    val end = System.currentTimeMillis() + 60_000
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
        services.values.removeIf { shadowOf(it.get()).isStoppedBySelf.also { stopped -> if (stopped) it.destroy() } }
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedService?.let {
            services.getOrPut(it.component!!.className) {
                Robolectric.buildService(Class.forName(it.component!!.className) as Class<Service>, it).create()
            }.withIntent(it).startCommand(0, 1)
        }
        result()?.let { return it }
    }
    throw AssertionError("nothing came in a minute")
}

/** Starts the content server stand-in where the app looks for it (content.server.url, set by the build). */
fun startContentServer() = ContentServer(File("stubs/contentserver/data"), URL(System.getProperty("content.server.url")).port)

/** The ids of the items in the app's current database. */
fun itemIds() = ItemRepository(SimpleItemConverter()).getAndConvertItems(ItemSqlBuilder().buildSql()).blockingGet().map { it.id }

/** The start of the app, for README's start command; not part of the test run. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val screen = startApp()
        println("${RuntimeEnvironment.getApplication().javaClass.name} started; screen: ${screen.javaClass.name}")
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        texts(screen.window.decorView).filter { it.isNotBlank() }.forEach { println("  $it") }
        val window = screen.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("window drawn to ${png.absolutePath}")
    }
}
