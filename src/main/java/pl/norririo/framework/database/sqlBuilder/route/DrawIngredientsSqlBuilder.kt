/*
 * Builds a query rooted at trip_has_route_segment that reads an integer item parameter for each
 * segment's trip. The item tables are reached by treating the trip id as an item id. The caller
 * picks which parameter is read through a filter on item_param_id.
 */
package pl.norririo.framework.database.sqlBuilder.route

import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin

class DrawIngredientsSqlBuilder : BaseSqlBuilder() {

    override fun idColumn(): String = "trip_has_route_segment.route_segment_id"
    override val tableName: String
        get() = "trip_has_route_segment"

    /**
     * paramFunc gets the column item_has_item_param_int.item_param_id and returns the option that
     * picks the parameter. The first join matches item_id to trip_id, and the second requires a
     * matching item row, so segments of trips with no such item are dropped.
     */
    fun prepareBuilderForDownloadingSegmentsAndColors(
        paramFunc: (columnName: String) -> FilterOption
    ) = apply {
        columns.add(
            "value"
        )

        joins.add(
            InnerJoin(
                tableName = "item_has_item_param_int",
                leftColumn = "item_has_item_param_int.item_id",
                rightColumn = "trip_has_route_segment.trip_id"
            )
        )

        joins.add(
            InnerJoin(
                tableName = "item",
                leftColumn = "item.id",
                rightColumn = "item_has_item_param_int.item_id"
            )
        )

        filterCreator.addToFilter(
            "item_has_item_param_int.item_param_id",
            paramFunc
        )
    }

    /**
     * Forwards to the base implementation and only narrows the return type so chaining keeps this
     * builder's type.
     */
    override fun addFilterOption(
        filterOption: FilterOption
    ): DrawIngredientsSqlBuilder {
        super.addFilterOption(filterOption)
        return this
    }
}
