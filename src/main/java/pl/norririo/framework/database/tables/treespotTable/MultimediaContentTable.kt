/*
 * Qualified column names for the table that stores content per multimedia id; declared public
 * rather than internal.
 */
package pl.norririo.framework.database.tables.treespotTable

interface MultimediaContentTable {
    interface Columns {
        companion object {
            const val CONTENT = "multimedia_content.content"
            const val MULTIMEDIA_ID = "multimedia_content.multimedia_id"
        }
    }

    companion object {
        const val TABLE_NAME = "multimedia_content"
    }
}
