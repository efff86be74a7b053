// Stands in for the push client's data receiver: first sees every message delivered to the app.
package pelrenex

import io.reactivex.Observable

interface FcmReceiverData {
    fun onNotification(oMessage: Observable<Message>): Observable<Message>
}
