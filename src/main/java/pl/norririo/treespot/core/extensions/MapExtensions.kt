/*
 * Formats a LatLng as hemisphere letters with degrees, minutes and whole seconds.
 */
package pl.norririo.treespot.core.extensions

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs

/**
 * The sign picks the hemisphere letter, so -52.5 gives "S ". The absolute value is then converted,
 * which means zero counts as N or E.
 */
fun LatLng.formatToString(): String {
    val builder = StringBuilder()

    if (latitude < .0) {
        builder.append("S ")
    } else {
        builder.append("N ")
    }

    val latitudeDegrees = Location.convert(abs(latitude), Location.FORMAT_SECONDS)
    // Location.convert with FORMAT_SECONDS returns colon-separated degrees, minutes and seconds.
    // Splitting on colons gives indexes 0, 1 and 2.
    val latitudeSplitDegrees = latitudeDegrees.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

    builder.append(latitudeSplitDegrees[0])
    builder.append("°")
    builder.append(latitudeSplitDegrees[1])
    builder.append("'")
    // Keeps only the part of the seconds field before the first comma.
    builder.append(latitudeSplitDegrees[2].split(",").first())
    builder.append("\"")

    builder.append(" ")

    if (longitude < 0.0) {
        builder.append("W ")
    } else {
        builder.append("E ")
    }

    // Same steps as for latitude, using W for negative values and E otherwise.
    val longitudeDegrees = Location.convert(abs(longitude), Location.FORMAT_SECONDS)
    val longitudeSplitDegrees = longitudeDegrees.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

    builder.append(longitudeSplitDegrees[0])
    builder.append("°")
    builder.append(longitudeSplitDegrees[1])
    builder.append("'")
    builder.append(longitudeSplitDegrees[2].split(",").first())
    builder.append("\"")

    return builder.toString()
}
