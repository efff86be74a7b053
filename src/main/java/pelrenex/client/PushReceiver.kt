package pelrenex.client

import android.app.Application
import io.reactivex.Observable
import pelrenex.FcmReceiverData
import pelrenex.FcmReceiverUIBackground
import pelrenex.TokenUpdate
import pelrenex.internal.RxFcm

/**
 * A data receiver that also gets new tokens; register starts push with it, without a push server.
 */
interface PushReceiver : FcmReceiverData {
    fun onTokenReceive(oTokenUpdate: Observable<TokenUpdate>)

    fun register(application: Application, backgroundReceiver: FcmReceiverUIBackground) {
        RxFcm.Notifications.init(application, this, backgroundReceiver)
        RxFcm.Notifications.onRefreshToken { onTokenReceive(it) }
    }
}
