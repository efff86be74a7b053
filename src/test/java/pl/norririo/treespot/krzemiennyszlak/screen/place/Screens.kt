package pl.norririo.treespot.krzemiennyszlak.screen.place

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import contentserver.ContentServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** One content server for this package's sandbox (of its own): the app reads its address once. */
val server: ContentServer by lazy {
    ContentServer(File("stubs/contentserver/data")).also {
        System.setProperty("content.server.url", it.baseUrl)
        System.setProperty("tile.server.url", it.tileUrl)
    }
}

fun idle() = repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(30) }

fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

/** Clicks the view and builds the screen the click started. */
@Suppress("UNCHECKED_CAST")
fun open(from: Activity, view: View): Activity {
    view.performClick()
    idle()
    val intent = next(from)
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get().also { idle() }
}

/** The user answers the screen's last permission request as Android hands it on: granted, or refused. */
fun answerPermission(screen: Activity, grant: Boolean) {
    val ask = shadowOf(screen).lastRequestedPermission
    if (grant) shadowOf(screen.application).grantPermissions(*ask.requestedPermissions)
    screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
        IntArray(ask.requestedPermissions.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
}

/** The user stands near the museum (about 0.9 km from it). */
fun locate() {
    val app = RuntimeEnvironment.getApplication()
    val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.96; longitude = 21.49; time = System.currentTimeMillis() }
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
    idle()
}

fun tap(view: View) {
    val t = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { view.dispatchTouchEvent(MotionEvent.obtain(t, t, it, 5f, 5f, 0)) }
    idle()
}

/** The first text of each row. */
fun texts(list: ViewGroup): List<String> = (0 until list.childCount).map { firstText(list.getChildAt(it))!! }

fun firstText(view: View): String? = when (view) {
    is TextView -> view.text.toString()
    is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstText(view.getChildAt(it)) }.firstOrNull()
    else -> null
}

fun find(view: View, text: String): View? = when {
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
    else -> null
}
