/*
 * Contract for reporting push events: which push setup was picked, token receipt or failure,
 * arriving or mismatched messages, and subscription results.
 */
package pl.norririo.treespot.core_framework.logger

import android.os.Bundle

interface IPushLogger {
    fun noPushLog()
    fun simplePushLog()
    fun withPushLog()
    fun tokenReceived(token: String)
    fun tokenError(message: String?)
    fun pushMessageError(message: String?)
    fun pushArrived(it: Bundle)
    fun mismatchPush(simpleName: String)
    fun pushSubscribeSuccessfully(eventName: String)
    fun pushSubscribeFail(eventName : String)
}
