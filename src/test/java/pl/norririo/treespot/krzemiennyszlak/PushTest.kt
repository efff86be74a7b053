/*
 * Checks the push path from start to notification. The app, started against the content server,
 * subscribes to its broadcast event. Then, with the home screen paused, an incoming message with a
 * URL payload becomes a notification on the app's channel. The notification is titled with the app
 * name, shows the message text, and its tap opens that URL.
 */
package pl.norririo.treespot.krzemiennyszlak

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pelrenex.Message
import pelrenex.internal.RxFcm

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Test
    fun aBackgroundMessageBecomesANotificationThatOpensItsUrl() {
        val app = RuntimeEnvironment.getApplication()
        val server = startContentServer()
        val home = startApp()
        // Waits, running the services the app starts, until the server has recorded a subscription
        // containing broadcast.
        waitFor { server.subscriptions.values.firstOrNull { "broadcast" in it } }
        // Stopped once the subscription is seen; the message below is handed straight to the push
        // handler.
        server.stop()
        // Pauses the screen, so the message arrives while the app is in the background.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home)
        val payload = Bundle().apply { putString("url", "http://szlak.example/wydarzenia") }
        RxFcm.Notifications.onMessageReceived(Message("server", payload, "news", Message.Notification("Nowe wydarzenie")))
        ShadowLooper.idleMainLooper()
        // single fails if there is no notification on the channel, or more than one.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single { it.channelId == app.getString(R.string.channel_id) }
        assertEquals(app.getString(R.string.app_name) to "Nowe wydarzenie",
            notification.extras.getString(Notification.EXTRA_TITLE) to notification.extras.getString(Notification.EXTRA_TEXT))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW to "http://szlak.example/wydarzenia", tap.action to tap.dataString)
    }
}
