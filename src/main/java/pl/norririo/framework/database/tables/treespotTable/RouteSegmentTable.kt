/*
 * Holds the table name and column names for route segments, each column prefixed with the table
 * name so it can be used unambiguously in joined SQL.
 */
package pl.norririo.framework.database.tables.treespotTable

interface RouteSegmentTable {
    companion object {
        const val TABLE_NAME = "route_segment"
    }

    interface Columns {
        companion object {
            /**
             * Resolves to "route_segment.id", since the template inserts TABLE_NAME before the
             * column.
             */
            const val ID = "$TABLE_NAME.id"
            const val NODE_START_ID = "$TABLE_NAME.node_start_id"
            const val NODE_END_ID = "$TABLE_NAME.node_end_id"
            const val DISTANCE = "$TABLE_NAME.distance"
            const val COLOR = "$TABLE_NAME.color"
            const val ZOOM = "$TABLE_NAME.zoom"
            const val MIN_LONGITUDE = "$TABLE_NAME.min_longitude"
            const val MIN_LATITUDE = "$TABLE_NAME.min_latitude"
            const val MAX_LONGITUDE = "$TABLE_NAME.max_longitude"
            const val MAX_LATITUDE = "$TABLE_NAME.max_latitude"
        }
    }
}
