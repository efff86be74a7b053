package pl.norririo.treespot.mallTreespotFramework.entity

import pl.norririo.treespot.mallTreespotFramework.constants.DayOfWeek

/**
 * One weekday's hours in minutes after midnight; 0 means not set.
 */
data class StoreOpenTime(val dayOfWeek: DayOfWeek, var startTime: Int = 0, var endTime: Int = 0) {

    companion object {
        /**
         * 540 gives "09:00"; past midnight (over 1440) the given text is shown instead.
         */
        fun minutesAfterMidnightToPrintable(minutes: Int, over1440: String): String =
                if (minutes > 1440) over1440 else String.format("%02d:%02d", minutes / 60, minutes % 60)
    }
}
