/*
 * Adds or removes the cancel and try-again actions on a task notification builder, then reposts
 * the notification under the given id. Each method first looks for an existing action by its
 * localized title. As a result, adding does nothing when the button is already there, and removing
 * does nothing when it is absent. Each button carries a PendingIntent back to the service. Its
 * extras are either "cancel" or the failed task keys plus "retry", and they are read when the
 * service starts again.
 */
package pl.norririo.treespot.core.newTaskSystem

import android.app.PendingIntent
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.arch.lifecycle.LifecycleService
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationCompat.Action
import org.jetbrains.anko.notificationManager
import pl.norririo.treespot.core.R
import pl.norririo.treespot.core.extensions.putTask
import java.util.ConcurrentModificationException

abstract class NotificationCreatorHelper {

    protected fun createCancelButton(
        service: LifecycleService,
        builder: NotificationCompat.Builder,
        intent: Intent,
        updateNotificationId: Int
    ) {
        val action = builder.mActions.firstOrNull { it.title == service.getString(R.string.cancel) }
        if (action != null) {
            return
        }

        val extras = Bundle().putTask("cancel")

        intent.putExtras(extras)

        // A unique action per call makes this intent differ from earlier ones when the system
        // matches PendingIntents. That comparison ignores extras.
        intent.action = System.currentTimeMillis().toString()

        val pendingIntent =
            PendingIntent.getService(
                service,
                1,
                intent,
                FLAG_UPDATE_CURRENT
            )

        builder.addAction(Action(0, service.getString(R.string.cancel), pendingIntent))

        // The builder is changed in place, so the notification must be rebuilt and reposted for
        // the new button to show.
        service.notificationManager.notify(updateNotificationId, builder.build())

    }


    protected fun removeCancelButton(
        service: LifecycleService,
        builder: NotificationCompat.Builder,
        intent: Intent,
        updateNotificationId: Int
    ) {
        val action = builder.mActions.firstOrNull { it.title == service.getString(R.string.cancel) }
        if (action == null) return

        try {
            // Changing mActions while the builder is used elsewhere can throw
            // ConcurrentModificationException. In that case the error is only logged and the
            // notification is not reposted.
            builder.mActions.remove(action)
            service.notificationManager
                .notify(updateNotificationId, builder.build())
        } catch (e: ConcurrentModificationException) {
            println("FAILED TO REMOVE CANCEL BUTTON")
            e.printStackTrace()
        }
    }


    protected fun createTryAgainButton(
        service: LifecycleService,
        tasks: List<BackgroundTask>,
        builder: NotificationCompat.Builder,
        intent: Intent,
        updateNotificationId: Int
    ) {
        val action = builder.mActions.firstOrNull { it.title == service.getString(R.string.try_again) }
        if (action != null) {
            return
        }

        val extras =
            Bundle()
                .apply {
                    // Each task key becomes an extra, so the relaunched service's pickTasks can
                    // select exactly these tasks by key.
                    tasks.map { it.key }
                        .forEach {
                            this
                                .putTask(it)
                        }
                    this.putTask("retry")
                }

        intent.apply {
            putExtras(extras)
            this.action = "TEST"
        }

        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so the
        // latest task list is the one delivered.
        val pendingIntent =
            PendingIntent.getService(
                service,
                0,
                intent,
                FLAG_UPDATE_CURRENT
            )
        builder.addAction(Action(
            R.drawable.ic_error
            , service.getString(R.string.try_again)
            , pendingIntent))


        service.notificationManager.notify(updateNotificationId, builder.build())
    }


}
