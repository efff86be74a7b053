/*
 * Builds the query that picks one opening-hours row for a store at a given moment. Each row
 * carries start and end times for seven days and an optional validity window, date_start and
 * date_end. prepareOpenTime chains the column selection, store filter, date filter, weight sort
 * and limit in one call. A null store_id or null window bound is accepted as a match, which lets
 * general or open-ended rows apply.
 */
package pl.norririo.framework.database.sqlBuilder.mall

import java.util.Date

import pl.norririo.treespot.core.extensions.toDefaultString
import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption

class StoreOpenTimeSqlBuilder : BaseSqlBuilder() {

    override fun idColumn(): String = "store_open_time.id"

    override val tableName: String
        get() = "store_open_time"

    /**
     * All seven start columns are added before the seven end columns. Code reading results by
     * position must expect day_1_start through day_7_start followed by day_1_end through
     * day_7_end.
     */
    fun withOpenTime(): StoreOpenTimeSqlBuilder {
        columns.add("store_open_time.day_1_start")
        columns.add("store_open_time.day_2_start")
        columns.add("store_open_time.day_3_start")
        columns.add("store_open_time.day_4_start")
        columns.add("store_open_time.day_5_start")
        columns.add("store_open_time.day_6_start")
        columns.add("store_open_time.day_7_start")
        columns.add("store_open_time.day_1_end")
        columns.add("store_open_time.day_2_end")
        columns.add("store_open_time.day_3_end")
        columns.add("store_open_time.day_4_end")
        columns.add("store_open_time.day_5_end")
        columns.add("store_open_time.day_6_end")
        columns.add("store_open_time.day_7_end")
        return this
    }

    fun filterByStoreId(func: (String) -> FilterOption): StoreOpenTimeSqlBuilder {
        filterCreator.addToFilter(
            func("store_open_time.store_id")
        )
        return this
    }

    /**
     * Adds two separate filters, each with an OR: date_start before the date or null, and date_end
     * after the date or null. For example, a row with an earlier date_start and a null date_end
     * passes both. Both comparisons use the date as formatted by toDefaultString.
     */
    fun filterByDate(date: Date): StoreOpenTimeSqlBuilder {
        filterCreator.addToFilter(FilterOption.LT("store_open_time.date_start", date.toDefaultString())
            .addOr(FilterOption.ISNULL("store_open_time.date_start"))
        )

        filterCreator.addToFilter(FilterOption.GT("store_open_time.date_end", date.toDefaultString())
            .addOr(FilterOption.ISNULL("store_open_time.date_end"))
        )
        return this
    }

    fun sortByWeight(func: (String) -> SortOption): StoreOpenTimeSqlBuilder {
        sortCreator.addToSorter(func("store_open_time.weight"))
        return this
    }

    /**
     * Accepts rows whose store_id equals storeId or is null. It orders them by ascending weight
     * and passes 1 to withLimitAndOffset, so the row with the lowest weight comes first. The date
     * defaults to the current time.
     */
    fun prepareOpenTime(storeId: Int, date: Date = Date()): StoreOpenTimeSqlBuilder {
        withOpenTime()
            .filterByStoreId {
                FilterOption.EQ(it, storeId)
                    .addOr(FilterOption.ISNULL(it))
            }
            .filterByDate(date)
            .sortByWeight {
                SortOption.ASC(it)
            }
            .withLimitAndOffset(1)
        return this
    }

}
