/*
 * Builds and posts Android notifications for push messages. Subclasses supply the icon, color,
 * title and channel, and decide in parseNotificationData which create method to call. Each create
 * method goes through getBaseBuilder, which registers the channel on API 26 and up. The built
 * notification then goes to showNotification, which posts it under one fixed id.
 */
package pelrenex.client

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat

import io.reactivex.Observable

import pelrenex.FcmReceiverUIBackground
import pelrenex.Message

abstract class AbstractNotificationCreator : FcmReceiverUIBackground {


    /**
     * Every notification is posted under this id, so a new one replaces the one still on screen
     * instead of stacking. Subclasses may override it.
     */
    open val UPDATE_NOTIFICATION_ID = 2

    abstract fun getSmallIconResId(): Int

    abstract fun getChannelName(): String
    abstract fun getChannelId(): String

    abstract fun getTitle(): String

    open fun createNormalNot(context: Context, message: String) {
        val builder = getBaseBuilder(context, message)
        val finalNotification = builder.build()

        showNotification(context, finalNotification)
    }

    open fun getBaseBuilder(context: Context, message: String): NotificationCompat.Builder {
        // The channel must exist before the builder uses its id. Below API 26 the id is still
        // returned, and NotificationCompat ignores it.
        val channelId = createChannelId(context)
        val builder = NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setContentText(message)
                .setContentTitle(getTitle())
        builder.setColor(getBaseNotColor())
        builder.setSmallIcon(getSmallIconResId())
        return builder
    }

    abstract fun getBaseNotColor(): Int

    open fun createUrlNot(context: Context, message: String, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        createIntentNot(context, message, intent)
    }

    open fun createIntentNot(context: Context, message: String, intent: Intent) {
        // Request code 0 is shared by every call. Intents that differ only in extras resolve to
        // the same PendingIntent, and since no update flag is passed, the first extras stay.
        val pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val builder = getBaseBuilder(context, message)
        builder.setContentIntent(pIntent)
        val finalNotification = builder.build()
        showNotification(context, finalNotification)
    }

    open fun showNotification(context: Context, notification: Notification) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(UPDATE_NOTIFICATION_ID, notification)
    }

    override fun onNotification(oMessage: Observable<Message>?) {
        // Only the first message of the stream is handled. A null stream posts nothing.
        oMessage?.take(1)?.subscribe { message ->
            parseNotificationData(message)
        }
    }

    abstract fun parseNotificationData(it: Message)

    private fun createChannelId(context: Context): String {
        // Creating a channel whose id already exists leaves its importance unchanged, so this only
        // re-registers it on each notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getChannelName()
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(getChannelId(), name, importance)
            mChannel.lightColor = getBaseNotColor()
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val mNotificationManager = context.getSystemService(
                    Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.createNotificationChannel(mChannel)
        }
        return getChannelId()
    }

}
