/*
 * Qualified SQL column names for the planner table: its id and type.
 */
package pl.norririo.framework.database.tables.treespotTable

internal interface PlannerTable {
    interface Columns {
        companion object {
            const val ID = "planner.id"
            const val TYPE = "planner.type"
        }
    }

    companion object {
        const val TABLE_NAME = "planner"
    }
}
