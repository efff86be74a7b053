/*
 * Holds a run of days, from firstDay to lastDay, that share one opening window given in minutes
 * after midnight, and turns it into a day-label and time-text pair for display. toPrintable gives
 * the full day name when the group covers one day, or a range of short names otherwise. Both times
 * are formatted through StoreOpenTime, with stringForMinutesOver1440 passed along. Day names come
 * from SimpleDateFormat applied to a Calendar whose DAY_OF_WEEK is set from the converted
 * sequence.
 */
package pl.norririo.treespot.mallTreespotFramework.entity

import java.text.SimpleDateFormat
import java.util.Calendar

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.mallTreespotFramework.constants.DayOfWeek
import pl.norririo.treespot.treespotframework.R

class StoreOpenTimeGroup(
        val firstDay: DayOfWeek,
        var lastDay: DayOfWeek,
        val startTime: Int,
        val endTime: Int
) {
    /**
     * Read from the application's string resources each time an instance is built, so
     * BaseTreespotApplication.application must already be set.
     */
    var stringForMinutesOver1440: String = BaseTreespotApplication.application.getString(R.string.until_last_movie)
    /**
     * Example: days with sequence 1 and 5 give the range "Mon - Fri" in the default locale,
     * because prepareSequence maps them to Calendar.MONDAY (2) and Calendar.FRIDAY (6).
     */
    fun toPrintable() = if (firstDay == lastDay) Pair(getDayOfWeekName(firstDay.sequence), getTimeInRightFormat())
    else Pair("${getDayOfWeekShortcut(firstDay.sequence)} - ${getDayOfWeekShortcut(lastDay.sequence)}", getTimeInRightFormat())

    private fun getTimeInRightFormat(): String {
        return "${StoreOpenTime.minutesAfterMidnightToPrintable(startTime, stringForMinutesOver1440)} - ${StoreOpenTime.minutesAfterMidnightToPrintable(endTime, stringForMinutesOver1440)}"
    }

    private fun getDayOfWeekName(sequence: Int): String {
        val dateFormat = SimpleDateFormat("EEEE")
        val date = Calendar.getInstance()
        // Only the weekday field changes, so the date stays in the current week and the name
        // follows the default locale.
        date[Calendar.DAY_OF_WEEK] = prepareSequence(sequence)
        val trueSequence = prepareSequence(sequence)
        println("FOR SEQUENCE $sequence and TRUE SEQUENCE $trueSequence DAY IS ${dateFormat.format(date.time)}")
        return dateFormat.format(date.time)
    }

    private fun getDayOfWeekShortcut(sequence: Int): String {
        val dateFormat = SimpleDateFormat("EEE")
        val date = Calendar.getInstance()
        date[Calendar.DAY_OF_WEEK] = prepareSequence(sequence)
        return dateFormat.format(date.time)
    }

    // Converts a day sequence where 7 is Sunday into a Calendar.DAY_OF_WEEK value
    private fun prepareSequence(sequence: Int): Int = if (sequence < 7) sequence + 1 else 1
}
