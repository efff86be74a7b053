/*
 * Gathers string constants in a companion object, which callers read as PushMemoryConstants.NAME.
 */
package pelrenex.client.constants

internal interface PushMemoryConstants {

  companion object {
    /**
     * This is the only value that differs from its constant's name; each constant below holds its
     * own name as its value.
     */
    val APP_SHARED_PREF_KEY = "PUSH_MEMORY"

    val SUBSCRIBER_ID = "SUBSCRIBER_ID"
    val SENDER_ID = "SENDER_ID"
    val GOOGLE_PLAY_SERVICES_SUPPORT = "GOOGLE_PLAY_SERVICES_SUPPORT"
    val REGISTERED = "REGISTERED"
    val SUB_TO_BROADCAST = "SUB_TO_BROADCAST"
    val BROADCAST_LISTENING = "BROADCAST_LISTENING"
    val EVENT_SET = "EVENT_SET"

  }
}
