// Stands in for the push client's background receiver: gets messages while no screen of the app is showing.
package pelrenex

import io.reactivex.Observable

interface FcmReceiverUIBackground {
    fun onNotification(oMessage: Observable<Message>?)
}
