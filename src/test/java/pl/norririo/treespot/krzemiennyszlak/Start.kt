package pl.norririo.treespot.krzemiennyszlak

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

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
    val first = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, launch).setup().get()
    var next: Intent? = null
    val end = System.currentTimeMillis() + 60_000
    while (next == null && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
        next = shadowOf(first).nextStartedActivity
        shadowOf(app).nextStartedService?.let {
            Robolectric.buildService(Class.forName(it.component!!.className) as Class<Service>, it).create().startCommand(0, 1)
        }
    }
    val screen = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup().get()
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    return screen
}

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
