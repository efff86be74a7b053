package pl.norririo.treespot.mallTreespotFramework.constants

/**
 * Days counted from Monday (1) to Sunday (7), as the day_1 … day_7 columns of store_open_time.
 */
enum class DayOfWeek(val sequence: Int) {
    MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6), SUNDAY(7);

    companion object {
        fun fromInt(sequence: Int) = values().first { it.sequence == sequence }
    }
}
