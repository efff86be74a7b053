/*
 * Push receiver that only logs: it reports the first token update, or its error, to the
 * application logger, and logs each notification while passing it on unchanged.
 */
package pl.norririo.treespot.core_framework.notification

import io.reactivex.Observable
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pelrenex.Message
import pelrenex.TokenUpdate
import pelrenex.client.PushReceiver

class TreespotPushDataReceiver : PushReceiver {
    override fun onTokenReceive(oTokenUpdate: Observable<TokenUpdate>) {
        // take(1) means only the first token, or an error before it, is logged.
        oTokenUpdate.take(1).subscribe({
            BaseTreespotApplication.logger.tokenReceived(it.token)
        }, {
            BaseTreespotApplication.logger.tokenError(it.message)
        })
    }

    override fun onNotification(oMessage: Observable<Message>): Observable<Message> =
        oMessage.doOnNext {
            // This println skips the logger's enabled and develop checks.
            println("PUSH ${it.from()} AND ${it.target()}")
            BaseTreespotApplication.logger.pushArrived(it.payload())
        }
}
