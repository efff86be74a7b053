/*
 * Push server contract: token refresh, registration, and event or broadcast subscriptions. Three
 * calls return a PushApiResult Single.
 */
package pelrenex.client

import io.reactivex.Single

import java.util.Locale

interface PushFacade {
    fun refreshToken(token: String, locale: Locale)
    fun subscribeToEvent(eventName: String): Single<PushApiResult>
    fun subscribeToBroadcast()
    fun unsubscribeEvent(eventName: String): Single<PushApiResult>
    fun register(): Single<PushApiResult>
}
