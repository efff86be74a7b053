// Stands in for the push client (Firebase Cloud Messaging): gives a token and hands delivered messages to the receivers in the app's process.
package pelrenex.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pelrenex.FcmReceiverData
import pelrenex.FcmReceiverUIBackground
import pelrenex.FcmReceiverUIForeground
import pelrenex.Message
import pelrenex.TokenUpdate
import java.util.UUID

class RxFcm {
    object Notifications : Application.ActivityLifecycleCallbacks {
        private val token = BehaviorSubject.create<String>()
        private val newTokens = BehaviorSubject.create<TokenUpdate>()
        private var dataReceiver: FcmReceiverData? = null
        private var backgroundReceiver: FcmReceiverUIBackground? = null
        private var resumed: Activity? = null
        private var application: Application? = null

        /** The token is made once and kept in the app's preferences; a new one is announced to onRefreshToken. */
        fun init(application: Application, data: FcmReceiverData, background: FcmReceiverUIBackground) {
            dataReceiver = data
            backgroundReceiver = background
            if (this.application === application) return
            this.application = application
            application.registerActivityLifecycleCallbacks(this)
            val prefs = application.getSharedPreferences("push_stand_in", 0)
            val saved = prefs.getString("token", null)
            // The token is a random UUID made on the device, not one issued by Firebase Cloud
            // Messaging, so no push can be sent to this app with it.
            val current = saved ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
            token.onNext(current)
            if (saved == null) newTokens.onNext(TokenUpdate(current))
        }

        fun currentToken(): Observable<String> = token.take(1)

        fun onRefreshToken(receiver: (Observable<TokenUpdate>) -> Unit) = receiver(newTokens)

        /** Delivers a message as the messaging service would: data receiver first, then the showing screen or the background receiver. */
        fun onMessageReceived(message: Message) {
            // Nothing arrives from the network here; messages reach the receivers only when code
            // in the app's process calls onMessageReceived.
            Handler(Looper.getMainLooper()).post { deliver(message) }
        }

        private fun deliver(message: Message) {
            val oMessage = dataReceiver?.onNotification(Observable.just(message)) ?: Observable.just(message)
            val screen = resumed as? FcmReceiverUIForeground
            when {
                screen == null -> backgroundReceiver?.onNotification(oMessage)
                screen.matchesTarget(message.target()) -> screen.onTargetNotification(oMessage)
                else -> screen.onMismatchTargetNotification(oMessage)
            }
        }

        override fun onActivityResumed(activity: Activity) { resumed = activity }
        override fun onActivityPaused(activity: Activity) { if (resumed === activity) resumed = null }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
