/*
 * Names the table linking trips to route segments, with a sequence and a reverse column for each
 * link; every column is qualified by the table name.
 */
package pl.norririo.framework.database.tables.treespotTable

interface TripHasRouteSegmentTable {
    companion object {
        const val TABLE_NAME = "trip_has_route_segment"
    }

    interface Columns {
        companion object {
            const val TRIP_ID = "$TABLE_NAME.trip_id"
            const val ROUTE_SEGMENT_ID = "$TABLE_NAME.route_segment_id"
            const val SEQUENCE = "$TABLE_NAME.sequence"
            const val REVERSE = "$TABLE_NAME.reverse"
        }
    }
}
