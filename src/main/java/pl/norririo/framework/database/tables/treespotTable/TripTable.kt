/*
 * Names the trip table and its columns, each qualified by the table name, such as "trip.duration"
 * for DURATION.
 */
package pl.norririo.framework.database.tables.treespotTable

interface TripTable {
    companion object {
        const val TABLE_NAME = "trip"
    }

    interface Columns {
        companion object {
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val DISTANCE = "$TABLE_NAME.distance"
            const val DIFFICULTY = "$TABLE_NAME.difficulty"
            const val DURATION = "$TABLE_NAME.duration"
        }
    }
}
