/*
 * Supplies the app's notification channel, title, color and icons to the push library's creator,
 * and turns each incoming message into either a link notification or one opening the splash
 * screen. Strings come from the application's resources on each call, so the application instance
 * must already exist.
 */
package pl.norririo.treespot.krzemiennyszlak

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.support.annotation.DrawableRes
import android.support.v4.app.NotificationCompat

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.krzemiennyszlak.screen.splash.SplashActivity

import pelrenex.Message
import pelrenex.client.AbstractNotificationCreator

object NotificationCreator : AbstractNotificationCreator() {

    override fun getChannelId(): String = BaseTreespotApplication.application.getString(R.string.channel_id)

    override fun getTitle(): String = BaseTreespotApplication.application.getString(R.string.app_name)

    override fun getChannelName(): String = BaseTreespotApplication.application.getString(R.string.events_on_flint_trail)

    override fun parseNotificationData(it: Message) {
        with(it.payload()) {
            // A payload with a url key yields a link notification, and any other payload opens
            // SplashActivity; a missing body becomes an empty string in both cases.
            if (containsKey("url")) {
                createUrlNot(BaseTreespotApplication.application, it.notification().body
                        ?: "", getString("url"))
            } else createIntentNot(BaseTreespotApplication.application, it.notification().body
                    ?: "", Intent(BaseTreespotApplication.application, SplashActivity::class.java))
        }
    }

    override fun getBaseBuilder(context: Context, message: String): NotificationCompat.Builder {
        return super.getBaseBuilder(context, message).apply {
            // Adds the logo as large icon on top of what the base builder sets.
            setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.logo))
        }
    }

    override fun getBaseNotColor(): Int = Color.BLUE

    @DrawableRes
    override fun getSmallIconResId(): Int = R.drawable.app_icon_push
}
