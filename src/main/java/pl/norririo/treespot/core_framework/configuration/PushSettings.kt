/*
 * Models push configuration as a closed set of variants. NoPush leaves the base notification
 * creator null, while both push variants override it with a required, non-null creator.
 */
package pl.norririo.treespot.core_framework.configuration

import pl.norririo.treespot.core_framework.notification.TreespotPushDataReceiver
import pelrenex.client.AbstractNotificationCreator
import pelrenex.client.PushFacade
import pelrenex.client.PushReceiver

sealed class PushSettings(open val notificationCreator: AbstractNotificationCreator? = null) {
    class NoPush : PushSettings()

    class WithPush(
            val pushFacade: PushFacade,
            override val notificationCreator: AbstractNotificationCreator
    ) : PushSettings()

    /**
     * When the caller passes no receiver, each instance gets its own new TreespotPushDataReceiver.
     */
    class WithSimplePush(
            override val notificationCreator: AbstractNotificationCreator,
            val dataReceiver: PushReceiver = TreespotPushDataReceiver()
    ) : PushSettings()
}
