// Stands in for the push client's message: sender, target, data payload and notification part.
package pelrenex

import android.os.Bundle

class Message(private val from: String?, private val payload: Bundle, private val target: String?,
              private val notification: Notification = Notification(null)) {
    class Notification(val body: String?)

    fun from() = from
    fun payload() = payload
    fun target() = target
    fun notification() = notification
}
