// Stands in for the push client's foreground receiver: the showing screen gets messages for its target.
package pelrenex

import io.reactivex.Observable

interface FcmReceiverUIForeground {
    fun matchesTarget(key: String?): Boolean
    fun onTargetNotification(oMessage: Observable<Message>?)
    fun onMismatchTargetNotification(oMessage: Observable<Message>?)
}
