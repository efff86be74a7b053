/*
 * Small helpers for calendar and date values.
 */
package pl.norririo.treespot.core.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

fun Calendar.isLeapYear(): Boolean {
    val year = this[Calendar.YEAR]
    // For example, 2024 and 2000 are leap years, but 1900 is not.
    return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
}

fun Date.toDefaultString(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) = dateFormat.format(this)!!

/**
 * For example, 14:30 gives 14*60+30 = 870.
 */
fun Calendar.currentTimeToMinutesAfterMidnight(): Int = get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE)

/**
 * For example, 7 becomes "07", while 123 stays "123".
 */
fun Int.add0IfSingleNumber(): String = String.format("%02d", this)
