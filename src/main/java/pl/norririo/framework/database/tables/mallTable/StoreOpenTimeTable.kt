/*
 * Names the store opening-time table and its columns, each qualified as store_open_time.column so
 * it can sit in joined queries beside store columns.
 */
package pl.norririo.framework.database.tables.mallTable

interface StoreOpenTimeTable {
    interface Columns {

        companion object {
            const val ID = "store_open_time.id"
            /**
             * Days are numbered 1 to 7, each with a start and an end column, giving fourteen
             * per-day columns in a fixed naming pattern.
             */
            const val DAY_1_START = "store_open_time.day_1_start"
            const val DAY_1_END = "store_open_time.day_1_end"
            const val DAY_2_START = "store_open_time.day_2_start"
            const val DAY_2_END = "store_open_time.day_2_end"
            const val DAY_3_START = "store_open_time.day_3_start"
            const val DAY_3_END = "store_open_time.day_3_end"
            const val DAY_4_START = "store_open_time.day_4_start"
            const val DAY_4_END = "store_open_time.day_4_end"
            const val DAY_5_START = "store_open_time.day_5_start"
            const val DAY_5_END = "store_open_time.day_5_end"
            const val DAY_6_START = "store_open_time.day_6_start"
            const val DAY_6_END = "store_open_time.day_6_end"
            const val DAY_7_START = "store_open_time.day_7_start"
            const val DAY_7_END = "store_open_time.day_7_end"
            /**
             * The remaining columns hold a date range, a weight and the store id.
             */
            const val DATE_START = "store_open_time.date_start"
            const val DATE_END = "store_open_time.date_end"
            const val WEIGHT = "store_open_time.weight"
            const val STORE_ID = "store_open_time.store_id"
        }
    }

    companion object {
        const val TABLE_NAME = "store_open_time"
    }

}
