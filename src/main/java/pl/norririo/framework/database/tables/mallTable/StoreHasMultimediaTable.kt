/*
 * Names the link table pairing stores with multimedia items, and its table-qualified columns: the
 * two ids plus a sequence column.
 */
package pl.norririo.framework.database.tables.mallTable

interface StoreHasMultimediaTable {
    interface Columns {

        companion object {
            const val MULTIMEDIA_ID= "store_has_multimedia.multimedia_id"
            const val STORE_ID= "store_has_multimedia.store_id"
            const val SEQUENCE= "store_has_multimedia.sequence"
        }
    }

    companion object {
        const val TABLE_NAME = "store_has_multimedia"
    }
}
