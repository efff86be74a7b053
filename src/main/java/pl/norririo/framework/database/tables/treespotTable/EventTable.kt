/*
 * Table-qualified SQL column names for the event table, whose rows carry a start and end date and
 * link to an item id and an object id.
 */
package pl.norririo.framework.database.tables.treespotTable

internal interface EventTable {
    interface Columns {
        companion object {
            const val DATE_END = "event.date_end"
            const val DATE_START = "event.date_start"
            const val ITEM_ID = "event.item_id"
            const val OBJECT_ID = "event.object_id"
        }
    }

    companion object {
        const val TABLE_NAME = "event"
    }
}
