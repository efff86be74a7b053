/*
 * Holds one StoreOpenTime entry per weekday and finds the entry for a date's weekday.
 * getOpenTimeState compares the date's time of day against that entry to classify the store as
 * closed today, not yet open, open, or already closed.
 */
package pl.norririo.treespot.mallTreespotFramework.entity

import pl.norririo.treespot.core.extensions.currentTimeToMinutesAfterMidnight
import pl.norririo.treespot.mallTreespotFramework.constants.DayOfWeek
import java.util.Calendar
import java.util.Date

class OpenTime(private val openTime: List<StoreOpenTime>) {
    fun getOpenTimeState(date: Date = Date()): OpenTimeState {
        val instance = Calendar.getInstance()
        instance.time = date
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); DayOfWeek from 1 (Monday).
        val dayOfWeekIndex = instance.get(Calendar.DAY_OF_WEEK)
        // Example: Sunday 1 gives (1+5)%7+1 = 7, Monday 2 gives 1, and Saturday 7 gives 6.
        val week = DayOfWeek.fromInt((dayOfWeekIndex + 5) % 7 + 1)

        // A list without an entry for that weekday throws IllegalStateException.
        val time = openTime.firstOrNull {
            it.dayOfWeek == week
        } ?: throw IllegalStateException("You have to include openStore in StoreSqlBuilder!")

        val currentTimeToMinutesAfterMidnight = instance.currentTimeToMinutesAfterMidnight()

        // Equal times or a zero start or end mean CLOSED_TODAY; with startTime 540 and endTime
        // 1200, a value of 600 gives CURRENTLY_OPENED, while 1200 gives ALREADY_CLOSED, because
        // endTime is exclusive.
        return when {
            time.startTime == time.endTime || time.startTime == 0 ||
            time.endTime == 0 -> OpenTimeState.CLOSED_TODAY
            currentTimeToMinutesAfterMidnight < time.startTime -> OpenTimeState.WILL_BE_OPENED
            currentTimeToMinutesAfterMidnight < time.endTime &&
            currentTimeToMinutesAfterMidnight >= time.startTime -> OpenTimeState.CURRENTLY_OPENED
            else -> OpenTimeState.ALREADY_CLOSED

        }
    }

    /**
     * Uses the same weekday mapping and lookup as getOpenTimeState, but the date is required here.
     */
    fun getOpenTime(date: Date): StoreOpenTime {
        val instance = Calendar.getInstance()
        instance.time = date
        val dayOfWeekIndex = instance.get(Calendar.DAY_OF_WEEK)
        val week = DayOfWeek.fromInt((dayOfWeekIndex + 5) % 7 + 1)

        val time = openTime.firstOrNull {
            it.dayOfWeek == week
        } ?: throw IllegalStateException("You have to include openStore in StoreSqlBuilder!")

        return time
    }
}
