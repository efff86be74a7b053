/*
 * Selects route points keyed by route_point.id, with a segment filter and paging. withAll adds all
 * point columns, including the id and the owning segment id.
 */
package pl.norririo.framework.database.sqlBuilder.route

import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption

class RoutePointSqlBuilder : BaseSqlBuilder() {

    override fun idColumn(): String = "route_point.id"
    override val tableName: String
        get() = "route_point"

    fun withAll() = apply {
        columns.addAll(
            listOf(
                "route_point.elevation",
                "route_point.zoom",
                "route_point.latitude",
                "route_point.longitude",
                "route_point.id",
                "route_point.route_segment_id"
            )
        )
    }

    /**
     * func receives route_point.route_segment_id and returns the option; no join is needed because
     * the column is on the root table.
     */
    fun filterBySegmentId(
        func: (columnName: String) -> FilterOption
    ) = apply {
        filterCreator.addToFilter(
            option = func("route_point.route_segment_id")
        )
    }

    /**
     * Sets the inherited limit and offset fields directly and returns this builder's type, so
     * paging keeps point-specific chaining.
     */
    override fun withLimitAndOffset(limit: Int, offset: Int): RoutePointSqlBuilder {
        this.limit = limit
        this.offset = offset
        return this
    }
}
