/*
 * Parses strings into Date with SimpleDateFormat. The default pattern is "yyyy-MM-dd HH:mm:ss", on
 * a 24-hour clock.
 */
package pl.norririo.treespot.treespotframework.extensions

import java.text.SimpleDateFormat
import java.util.Date

fun String.toTreespotDate(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")): Date {
    return toDate(dateFormat)
}

fun String.toDate(dateFormat: SimpleDateFormat): Date {
    return dateFormat.parse(this)
}
