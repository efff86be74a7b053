/*
 * Selects route_segment rows keyed by route_segment.id, optionally joined to
 * trip_has_route_segment to read the per-trip reverse flag or to restrict segments to a trip.
 * Filtering by trip also adds an ascending sort on the link table's sequence column, so the
 * segments come back in the order the trip uses them.
 */
package pl.norririo.framework.database.sqlBuilder.route

import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin

class RouteSegmentSqlBuilder : BaseSqlBuilder() {

    override fun idColumn(): String = "route_segment.id"
    override val tableName: String
        get() = "route_segment"

    /**
     * Adds the endpoint node ids, the min and max latitude and longitude, distance, zoom and
     * color; the id column is not added here.
     */
    fun withAll() = apply {
        columns.addAll(
            listOf(
                "route_segment.node_start_id",
                "route_segment.node_end_id",
                "route_segment.min_latitude",
                "route_segment.min_longitude",
                "route_segment.max_latitude",
                "route_segment.max_longitude",
                "route_segment.distance",
                "route_segment.zoom",
                "route_segment.color"
            )
        )
    }

    /**
     * The inner join keeps only segments linked to some trip, and a segment used by several trips
     * yields one row per link, each with that link's reverse value.
     */
    fun withReversed() = apply {
        joins.add(
            InnerJoin(
                tableName = "trip_has_route_segment",
                leftColumn = "route_segment.id",
                rightColumn = "trip_has_route_segment.route_segment_id"
            )
        )
        columns.add("trip_has_route_segment.reverse")
    }

    /**
     * Joins the trip link table so both the trip_id filter and the ascending sequence sort can
     * refer to its columns; func receives the trip_id column name through the filterCreator
     * overload.
     */
    fun filterByTripId(
        func: (columnName: String) -> FilterOption
    ) = apply {
        joins.add(
            InnerJoin(
                tableName = "trip_has_route_segment",
                leftColumn = "route_segment.id",
                rightColumn = "trip_has_route_segment.route_segment_id"
            )
        )

        sortCreator.addToSorter(
            SortOption.ASC(
                column = "trip_has_route_segment.sequence"
            )
        )

        filterCreator.addToFilter(
            tableColumn = "trip_has_route_segment.trip_id",
            option = func
        )
    }

    /**
     * Delegates to the base class and returns this builder's type so chained calls keep the
     * segment-specific methods.
     */
    override fun addFilterOption(
        filterOption: FilterOption
    ): RouteSegmentSqlBuilder {
        super.addFilterOption(filterOption)
        return this
    }
}
