package pl.norririo.treespot.krzemiennyszlak

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.test.platform.app.InstrumentationRegistry
import contentserver.ContentServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pelrenex.Message
import pelrenex.internal.RxFcm
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PushTest {
    companion object {
        private lateinit var server: ContentServer

        @BeforeClass @JvmStatic fun start() {
            server = ContentServer(File("stubs/contentserver/data"))
            System.setProperty("content.server.url", server.baseUrl)
            System.setProperty("tile.server.url", server.tileUrl)
        }

        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    @Test
    fun aBackgroundMessageBecomesANotificationThatOpensItsUrl() {
        val app = RuntimeEnvironment.getApplication()
        val home = startApp()
        val token = app.getSharedPreferences("push_stand_in", 0).getString("token", null)
        repeat(200) { if (server.subscriptions[token]?.contains("broadcast") != true) { ShadowLooper.idleMainLooper(); Thread.sleep(50) } }
        assertEquals(setOf("broadcast"), server.subscriptions[token])

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home)
        val payload = Bundle().apply { putString("url", "http://szlak.example/wydarzenia") }
        RxFcm.Notifications.onMessageReceived(Message("server", payload, "news", Message.Notification("Nowe wydarzenie")))
        ShadowLooper.idleMainLooper()
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single { it.channelId == app.getString(R.string.channel_id) }
        assertEquals(app.getString(R.string.app_name) to "Nowe wydarzenie",
            notification.extras.getString(Notification.EXTRA_TITLE) to notification.extras.getString(Notification.EXTRA_TEXT))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW to "http://szlak.example/wydarzenia", tap.action to tap.dataString)
    }
}
