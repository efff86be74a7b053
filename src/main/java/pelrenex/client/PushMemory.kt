/*
 * One process-wide instance over one private shared-preferences file. Each property reads the file
 * on get and queues an asynchronous write on set, so a read right after a set sees the new value.
 */
package pelrenex.client

import android.content.Context
import android.content.SharedPreferences
import pelrenex.client.constants.PushMemoryConstants

/**
 * Push state kept in shared preferences under the PushMemoryConstants keys.
 */
class PushMemory private constructor(private val prefs: SharedPreferences) {

    var subscriberId: String?
        get() = prefs.getString(PushMemoryConstants.SUBSCRIBER_ID, null)
        set(value) = prefs.edit().putString(PushMemoryConstants.SUBSCRIBER_ID, value).apply()

    var isRegistered: Boolean
        get() = prefs.getBoolean(PushMemoryConstants.REGISTERED, false)
        set(value) = prefs.edit().putBoolean(PushMemoryConstants.REGISTERED, value).apply()

    var isSubscribedToBroadcast: Boolean
        get() = prefs.getBoolean(PushMemoryConstants.SUB_TO_BROADCAST, false)
        set(value) = prefs.edit().putBoolean(PushMemoryConstants.SUB_TO_BROADCAST, value).apply()

    /**
     * The stored set is copied on read, because a set returned by getStringSet must not be
     * modified; a missing key gives an empty set.
     */
    var subscribedEvents: Set<String>
        get() = prefs.getStringSet(PushMemoryConstants.EVENT_SET, null)?.toSet() ?: emptySet()
        set(value) = prefs.edit().putStringSet(PushMemoryConstants.EVENT_SET, value).apply()

    companion object {
        private var instance: PushMemory? = null

        // Synchronized so concurrent first calls build a single instance; later calls ignore the
        // context they pass.
        @Synchronized
        fun getInstance(context: Context): PushMemory = instance ?: PushMemory(
            context.getSharedPreferences(PushMemoryConstants.APP_SHARED_PREF_KEY, Context.MODE_PRIVATE)
        ).also { instance = it }
    }
}
