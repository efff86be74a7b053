/*
 * Selects route_node rows keyed by route_node.id; withAll adds elevation, latitude and longitude,
 * while the id is not among the added columns.
 */
package pl.norririo.framework.database.sqlBuilder.route

import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder

class RouteNodeSqlBuilder : BaseSqlBuilder() {

    override fun idColumn(): String = "route_node.id"
    override val tableName: String
        get() = "route_node"

    fun withAll() = apply {
        columns.addAll(
            listOf(
                "route_node.elevation",
                "route_node.latitude",
                "route_node.longitude"
            )
        )
    }
}
