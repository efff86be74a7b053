package pelrenex.client

import io.reactivex.Single

/**
 * Subscribes a token to push events on the server and keeps the subscribed events in memory.
 * A failed call gives ERROR and leaves the memory as it was.
 */
class PushSubscriber(private val api: PushApi, private val memory: PushMemory) {

    fun subscribe(event: String, token: String): Single<PushApiResult> =
        api.subscribe(token, event)
            .map { memory.subscribedEvents += event; PushApiResult.SUCCESS }
            .onErrorReturnItem(PushApiResult.ERROR)

    fun unsubscribe(event: String, token: String): Single<PushApiResult> =
        api.unsubscribe(token, event)
            .map { memory.subscribedEvents -= event; PushApiResult.SUCCESS }
            .onErrorReturnItem(PushApiResult.ERROR)
}
