/*
 * Qualified column names for route nodes, each a point with latitude, longitude and elevation;
 * unlike route points, they have no segment link.
 */
package pl.norririo.framework.database.tables.treespotTable

internal interface RouteNodeTable {
    interface Columns {
        companion object {
            const val ELEVATION = "route_node.elevation"
            const val ID = "route_node.id"
            const val LATITUDE = "route_node.latitude"
            const val LONGITUDE = "route_node.longitude"
        }
    }

    companion object {
        const val TABLE_NAME = "route_node"
    }
}
