/*
 * Qualified column names for route points, each tied to a route segment by id and stored with
 * coordinates, elevation and a zoom value.
 */
package pl.norririo.framework.database.tables.treespotTable

internal interface RoutePointTable {
    interface Columns {
        companion object {
            const val ELEVATION = "route_point.elevation"
            const val ID = "route_point.id"
            const val LATITUDE = "route_point.latitude"
            const val LONGITUDE = "route_point.longitude"
            const val ROUTE_SEGMENT_ID = "route_point.route_segment_id"
            const val ZOOM = "route_point.zoom"
        }
    }

    companion object {
        const val TABLE_NAME = "route_point"
    }
}
