/*
 * Builds a whole GPX 1.1 document as one string from a list of LatLngAlt points. The output is the
 * XML header, the gpx root with a creator attribute and the current UTC time, then one named
 * track. That track holds a single segment in which each point becomes a trkpt with an ele child.
 * Fixed tags are appended to a StringBuilder, and templated ones are formatted into the same
 * buffer by a Formatter, so the call order is exactly the text order.
 */
package pl.norririo.treespot.core_framework.gpx

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone

import library.admistad.pl.map_library.HeightProfile.LatLngAlt

@SuppressLint("SimpleDateFormat")
internal object PointsToGpxConverter {
    private val GPX_TAG_CLOSE: String = "</gpx>"
    private val GPX_TAG_TIME: String = "<time>%s</time>"
    private val GPX_TAG_TRACK: String = "<trk>"
    private val GPX_TAG_TRACK_CLOSE: String = "</trk>"
    private val GPX_TAG_TRACK_NAME: String = "<name>%s</name>"
    private val GPX_TAG_TRACK_SEGMENT: String = "<trkseg>"
    private val GPX_TAG_TRACK_SEGMENT_CLOSE: String = "</trkseg>"
    private val GPX_TAG_WAYPOINT_NAME: String = "<name>%s</name>"
    private val GPX_VERSION: String = "1.1"
    private val XML_VERSION: String = "<?xml version=\"1.0\"?>"

    val GPX_TAG_WAYPOINT: String = "<wpt lat=\"%f\" lon=\"%f\">"
    val NOT_SET: Int = Integer.MIN_VALUE
    val OSM_CREATOR_INFO: String = "AndNav - http://www.andnav.org - Android Navigation System"
    val OSM_USERNAME: String = "PUT_YOUR_USERNAME_HERE"
    val GPX_TAG_WAYPOINT_CLOSE: String = "</wpt>"
    val GPX_TAG_TRACK_SEGMENT_POINT: String = "<trkpt lat=\"%f\" lon=\"%f\">"
    val GPX_TAG_TRACK_SEGMENT_POINT_ELE: String = "<ele>%f</ele>"
    val GPX_TAG_TRACK_SEGMENT_POINT_TIME: String = "<time>%s</time>"
    val GPX_TAG_TRACK_SEGMENT_POINT_CLOSE: String = "</trkpt>"

    /**
     * The %s placeholder takes the creator string when create formats it.
     */
    private var GPX_TAG: String =
        ("<gpx version=\"" + GPX_VERSION
                + "\" creator=\"%s\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.topografix.com/GPX/1/1\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">")

    private val formatterCompleteDateTime: SimpleDateFormat = SimpleDateFormat("yyyyMMdd'_'HHmmss", Locale.getDefault())
    /**
     * Renders times in UTC with a literal Z suffix. The US locale keeps the digits and separators
     * fixed whatever the device locale is.
     */
    val UTCSimpleDateFormat: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

    fun create(points: List<LatLngAlt>, name: String): String {
        val buf = StringBuilder()
        // Locale.US makes %f use a decimal point, so coordinates stay parseable on devices whose
        // locale uses commas.
        val out = Formatter(buf, Locale.US)
        buf.append(XML_VERSION)

        out.format(GPX_TAG, OSM_CREATOR_INFO)
        out.format(GPX_TAG_TIME, convertTimestampToUTCString(System.currentTimeMillis()))
        buf.append(GPX_TAG_TRACK)
        out.format(GPX_TAG_TRACK_NAME, name)
        buf.append(GPX_TAG_TRACK_SEGMENT)
        points.forEach {
            // %f prints six decimals: a latitude of 52.2297 is written as 52.229700, and altitude
            // is written the same way in ele.
            out.format(GPX_TAG_TRACK_SEGMENT_POINT, it.lat, it.long)
            out.format(GPX_TAG_TRACK_SEGMENT_POINT_ELE, it.altitude)
            buf.append(GPX_TAG_TRACK_SEGMENT_POINT_CLOSE)
        }
        // Closes segment, track and root in the reverse of the order they were opened.
        buf.append(GPX_TAG_TRACK_SEGMENT_CLOSE).append(GPX_TAG_TRACK_CLOSE).append(GPX_TAG_CLOSE)

        return buf.toString()
    }

    /**
     * Expects milliseconds since the epoch, as System.currentTimeMillis supplies in create.
     */
    fun convertTimestampToUTCString(aTimestamp: Long): String {
        return UTCSimpleDateFormat.format(Date(aTimestamp))
    }
}
