/*
 * Registers the device's FCM token with the push server and manages event and broadcast
 * subscriptions. Cached state lives in PushMemory, and PushApi and PushSubscriber do the network
 * calls. Every operation starts from tokenStream, which may deliver the sentinel "emptyToken"
 * before a real token; such a token yields ERROR. register, subscribeToEvent and unsubscribeEvent
 * resolve to their first result. subscribeToBroadcast keeps reacting to each token it sees.
 */
package pelrenex.client

import android.app.Application
import android.arch.lifecycle.ProcessLifecycleOwner

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

import retrofit2.Retrofit

import pelrenex.FcmReceiverData
import pelrenex.FcmReceiverUIBackground
import pelrenex.internal.RxFcm

/**
 * Push facade implementation which based on firebase
 */
open class FcmPushFacade(
        application : Application,
        retrofit: Retrofit,
        dataReceiver: FcmReceiverData,
        backgroundPushReceiver: FcmReceiverUIBackground,
        locale : Locale
) : PushFacade {
    /**
     * State shared with FcmPushFacadeLifecycleObserver, which clears isRegistered on each resume.
     */
    internal val pushMemory = PushMemory.getInstance(application)
    internal val pushApi : PushApi = retrofit.create(PushApi::class.java)
    private var pushSubscriber = PushSubscriber(pushApi, pushMemory)

    /**
     * Debounce passes an item only after 200 ms without a newer one. If a real token arrives
     * within 200 ms, the sentinel is dropped. Otherwise callers using first() get "emptyToken" and
     * answer ERROR.
     */
    internal val tokenStream = RxFcm.Notifications.currentToken()
            .startWith("emptyToken")
            .debounce(200, TimeUnit.MILLISECONDS)

    init {
        RxFcm.Notifications.init(application, dataReceiver, backgroundPushReceiver)
        // FcmRefreshTokenHandler receives this facade and the constructor's locale as RxFcm's
        // refresh callback.
        RxFcm.Notifications.onRefreshToken(FcmRefreshTokenHandler(this, locale))

        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(FcmPushFacadeLifecycleObserver(this))
    }


    /**
     * Util function which is responsible for refreshing fcm token
     */
    override fun refreshToken(token: String, locale: Locale) {
        pushMemory.subscriberId = token
        // The flag is cleared before the request. Its result and errors are ignored, so the flag
        // stays false until register() succeeds.
        pushMemory.isRegistered = false
        pushApi.register(token).subscribeOn(Schedulers.io()).subscribe({}, {})
    }

    /**
     * Subscribe user to selected event. Response: SUCCESS, ERROR
     */
    override fun subscribeToEvent(eventName: String): Single<PushApiResult> {
        val subscribeAction = { token: String ->
            if (token == "emptyToken") {
                Single.just(PushApiResult.ERROR)
            } else {
                pushSubscriber.subscribe(eventName, token)
            }
        }
        // The cached subscribedEvents check comes before the token check, so a known event answers
        // SUCCESS even for "emptyToken". first(ERROR) takes the first result and falls back to
        // ERROR if the stream completes empty.
        return tokenStream.flatMapSingle { token ->
            if (pushMemory.subscribedEvents.contains(eventName)) {
                Single.just(PushApiResult.SUCCESS)
            } else {
                subscribeAction(token)
            }
        }
                .first(PushApiResult.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Nothing is returned and errors are swallowed. Without first(), each token emitted triggers
     * another subscribe and rewrites the flag.
     */
    override fun subscribeToBroadcast() {
        if (!pushMemory.isSubscribedToBroadcast) {
            tokenStream.flatMapSingle({ token ->
                if (token == "emptyToken") {
                    Single.just(PushApiResult.ERROR)
                } else {
                    pushSubscriber.subscribe("broadcast", token)
                }
            }).doOnNext { event ->
                when (event) {
                    // Only SUCCESS marks the broadcast as subscribed. ERROR and any other result
                    // clear it.
                    PushApiResult.SUCCESS -> pushMemory.isSubscribedToBroadcast = true
                    PushApiResult.ERROR -> pushMemory.isSubscribedToBroadcast = false
                    else -> pushMemory.isSubscribedToBroadcast = false
                }
            }.subscribeOn(Schedulers.io()).subscribe({}, {})
        }
    }

    override fun unsubscribeEvent(eventName: String): Single<PushApiResult> {
        // No cached check here, so a server call is made for every real token.
        return tokenStream.flatMapSingle { token ->
            if (token == "emptyToken") {
                Single.just(PushApiResult.ERROR)
            } else {
                pushSubscriber.unsubscribe(eventName, token)
            }
        }
                .first(PushApiResult.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Register fcm token at the push server
     */
    override fun register(): Single<PushApiResult> {
        val registerAction = { token: String ->
            if (token == "emptyToken") {
                Single.just(PushApiResult.ERROR)
            } else {
                // Any server response counts as SUCCESS. A failed request reaches the caller as an
                // error, not as ERROR.
                pushApi.register(token).map { t -> PushApiResult.SUCCESS }
            }
        }
        return tokenStream
                .flatMapSingle({ token ->
                    if (pushMemory.isRegistered) {
                        Single.just(PushApiResult.SUCCESS)
                    } else {
                        registerAction(token)
                    }
                })
                .first(PushApiResult.ERROR)
                .doAfterSuccess { result ->
                    if (result == PushApiResult.SUCCESS) {
                        // The flag is set only after a SUCCESS result, so later calls skip the
                        // network.
                        pushMemory.isRegistered = true
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
