/*
 * Selects a push mode: none, a full PushFacade, or a simple PushReceiver. Both push modes require
 * a notification creator; NoPush leaves it null.
 */
package pelrenex.client

sealed class PushSettings {
    open val notificationCreator: AbstractNotificationCreator? = null

    class NoPush : PushSettings()
    class WithPush(val pushFacade: PushFacade, override val notificationCreator: AbstractNotificationCreator) : PushSettings()
    class WithSimplePush(override val notificationCreator: AbstractNotificationCreator, val dataReceiver: PushReceiver) : PushSettings()
}
