/*
 * The outcome of a push server call, as PushSubscriber reports it.
 */
package pelrenex.client

enum class PushApiResult {
    SUCCESS, ERROR
}
