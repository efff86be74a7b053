/*
 * Fills one Store entity from a cursor row. getColumns fixes the selected columns, and convert
 * walks indexes in that same order with a running counter, so the two lists must stay aligned
 * position by position. The first eleven columns map to plain Store fields, and the remaining
 * fourteen form start and end pairs for days 1 to 7. If no day has both times non-zero, convert
 * falls back to the shared Store.defaultOpenTime.
 */
package pl.norririo.treespot.mallTreespotFramework.converter

import android.database.Cursor
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.mallTreespotFramework.constants.DayOfWeek
import pl.norririo.treespot.mallTreespotFramework.entity.Store
import pl.norririo.treespot.mallTreespotFramework.entity.StoreOpenTime

class StoreConverter : ConverterImpl<Store>() {

    override fun createInstance(id: Int) = Store(id)

    /**
     * Column order is a contract with convert, which reads by position, so adding or moving a
     * column here needs the matching read at the same place there.
     */
    override fun getColumns() = mutableListOf(
        "store.thumb_id",
        "store.address",
        "store.level",
        "store.code",
        "store.email",
        "store.website",
        "store.phone",
        "store.logo",
        "has_promotions",
        "store_translation.name",
        "store_translation.description",

        "store_open_time.day_1_start",
        "store_open_time.day_1_end",
        "store_open_time.day_2_start",
        "store_open_time.day_2_end",
        "store_open_time.day_3_start",
        "store_open_time.day_3_end",
        "store_open_time.day_4_start",
        "store_open_time.day_4_end",
        "store_open_time.day_5_start",
        "store_open_time.day_5_end",
        "store_open_time.day_6_start",
        "store_open_time.day_6_end",
        "store_open_time.day_7_start",
        "store_open_time.day_7_end",
    )

    /**
     * Returns the number of index slots consumed, which is always 25 (11 store fields plus 14 open
     * times), because indexes[i++] is evaluated as an argument before isCorrect decides whether
     * its block runs.
     */
    override fun convert(cursor: Cursor, entity: Store): Int {
        var i = 0

        cursor.apply {
            isCorrect(indexes[i++]) { entity.thumbId = getInt(it) }
            isCorrect(indexes[i++]) { entity.address = getString(it) }
            isCorrect(indexes[i++]) { entity.level = getInt(it) }
            isCorrect(indexes[i++]) { entity.code = getString(it) }
            isCorrect(indexes[i++]) { entity.email = getString(it) }
            isCorrect(indexes[i++]) { entity.www = getString(it) }
            isCorrect(indexes[i++]) { entity.phone = getString(it) }
            isCorrect(indexes[i++]) { entity.logo = getString(it) }
            // Any non-zero integer counts as true; for example, 2 gives true and 0 gives false.
            isCorrect(indexes[i++]) { entity.hasPromotions = getInt(it) != 0 }
            isCorrect(indexes[i++]) { entity.name = getString(it) }
            isCorrect(indexes[i++]) { entity.description = getString(it) }

            // All seven days are created up front, so list slot k always holds day k+1, even when
            // its columns are skipped.
            val openTimeList = mutableListOf<StoreOpenTime>()
            openTimeList.add(StoreOpenTime(DayOfWeek.fromInt(1)))
            openTimeList.add(StoreOpenTime(DayOfWeek.fromInt(2)))
            openTimeList.add(StoreOpenTime(DayOfWeek.fromInt(3)))
            openTimeList.add(StoreOpenTime(DayOfWeek.fromInt(4)))
            openTimeList.add(StoreOpenTime(DayOfWeek.fromInt(5)))
            openTimeList.add(StoreOpenTime(DayOfWeek.fromInt(6)))
            openTimeList.add(StoreOpenTime(DayOfWeek.fromInt(7)))

            // Slot 0 is day 1, read from indexes 11 and 12; each later day takes the next pair.
            isCorrect(indexes[i++]) { openTimeList[0].startTime = getInt(it) }
            isCorrect(indexes[i++]) { openTimeList[0].endTime = getInt(it) }

            isCorrect(indexes[i++]) { openTimeList[1].startTime = getInt(it) }
            isCorrect(indexes[i++]) { openTimeList[1].endTime = getInt(it) }

            isCorrect(indexes[i++]) { openTimeList[2].startTime = getInt(it) }
            isCorrect(indexes[i++]) { openTimeList[2].endTime = getInt(it) }

            isCorrect(indexes[i++]) { openTimeList[3].startTime = getInt(it) }
            isCorrect(indexes[i++]) { openTimeList[3].endTime = getInt(it) }

            isCorrect(indexes[i++]) { openTimeList[4].startTime = getInt(it) }
            isCorrect(indexes[i++]) { openTimeList[4].endTime = getInt(it) }

            isCorrect(indexes[i++]) { openTimeList[5].startTime = getInt(it) }
            isCorrect(indexes[i++]) { openTimeList[5].endTime = getInt(it) }

            isCorrect(indexes[i++]) { openTimeList[6].startTime = getInt(it) }
            isCorrect(indexes[i++]) { openTimeList[6].endTime = getInt(it) }

            println("CONVERT. OPEN TIME LIST $openTimeList")

            // One usable day keeps the whole list, for example day 3 with start 480 and end 1200;
            // if every day has a zero start or end, the list is discarded.
            if (openTimeList.any { it.startTime != 0 && it.endTime != 0 }) {
                entity.openTime = openTimeList
            } else {
                // When defaultOpenTime is null, openTime keeps whatever value it already had.
                Store.defaultOpenTime?.let {
                    entity.openTime = it
                }
            }
        }

        return i
    }

}
