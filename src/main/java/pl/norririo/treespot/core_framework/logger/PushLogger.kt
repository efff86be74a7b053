/*
 * Implements the push logging contract on the base logger, turning each event into one fixed line
 * under the push tag. The constructor flag sets whether output is enabled, and output still needs
 * a develop build. A null error message prints as the text null.
 */
package pl.norririo.treespot.core_framework.logger

import android.os.Bundle

class PushLogger(pushLog: Boolean) : BaseLogger("PUSH LOGGER -> "), IPushLogger {

    /**
     * Replaces the base default of true, so a false flag silences every method here.
     */
    init {
        enabled = pushLog
    }

    override fun noPushLog() {
        logln("NoPush configurations picked. Nothing happening")
    }

    override fun simplePushLog() {
        logln("SimplePush configurations picked. Notification creator will be used both foreground and background.")
    }

    override fun withPushLog() {
        logln("WithPush configurations picked. Notification creator will be used both foreground and background." +
                "Connection to treespot push from CMS will be created")
    }

    override fun tokenReceived(token: String) {
        logln("TOKEN RECEIVED $token")
    }

    override fun tokenError(message: String?) {
        logln("TOKEN RECEIVE ERROR $message")
    }

    override fun pushMessageError(message: String?) {
        logln("PUSH MESSAGE ERROR $message")
    }

    /**
     * Prints the bundle, then its keys as a list, with no separator between the two parts.
     */
    override fun pushArrived(it: Bundle) =
        logln("PUSH MESSAGE ARRIVED Bundle = ${it}" +
            "Keyset = ${it.keySet().toList()}")

    override fun mismatchPush(simpleName: String) {
        logln("CLASS $simpleName MISMATCHED NOTIFICATION")
    }

    override fun pushSubscribeSuccessfully(eventName: String) {
        logln("SUBSCRIBED TO EVENT $eventName")

    }

    override fun pushSubscribeFail(eventName: String) {
        logln("FAILED TO SUBSCRIBE TO EVENT $eventName")

    }


}
