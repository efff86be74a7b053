/*
 * Names the table linking trips to objects and its three columns, each qualified as
 * "trip_has_object.<column>".
 */
package pl.norririo.framework.database.tables.treespotTable

interface TripHasObjectTable {
    companion object {
        const val TABLE_NAME = "trip_has_object"
    }

    class Columns {
        companion object {
            const val TRIP_ID = "$TABLE_NAME.trip_id"
            const val OBJECT_ID = "$TABLE_NAME.object_id"
            const val DISTANCE = "$TABLE_NAME.distance"
        }
    }
}
