package pelrenex.client

import android.os.Bundle

/**
 * Class which parse push message data from firebase
 */
abstract class AbstractPushDataParser {

    /**
     * Parse the push payload and create the matching notification
     */
    fun parseData(from: String, data: Bundle) {
        val message = data.getString(MESSAGE_KEY)
        val sensorId = data.getString(SENSOR_ID)
        val withSound = data.getString(SOUND_KEY)
        val url = data.getString(URL_KEY)
        val itemId = data.getString(ITEM_ID_KEY)


        // Priority order: a sensor id other than "0", then a url, then a numeric item id, else a
        // plain notification.
        if(sensorId != null && sensorId != "0") {
            //if sensor id is set and not "0", it means this is a smog message
            createSmogNot(message, withSound)
        } else if(url != null) {
            createUrlNot(message, url)
        } else {
            // A missing or non-numeric item_id throws here, which falls back to a plain
            // notification.
            try {
                createItemNot(message, itemId.toLong())
            } catch (exc: Exception) {
                createNormalNot(message)
            }
        }
    }

    protected abstract fun createSmogNot(message: String, withSound: String?)

    protected abstract fun createUrlNot(message: String, url: String)

    protected abstract fun createNormalNot(message: String)

    protected abstract fun createItemNot(message: String, itemId: Long)

    companion object {
        val URL_KEY = "url"
        val ITEM_ID_KEY = "item_id"
        val SOUND_KEY = "withSound"
        val MESSAGE_KEY = "message"
        val SENSOR_ID = "sensor_id"

    }

}
