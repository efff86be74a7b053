/*
 * Names the table relating one store to another, with the store id and related store id qualified
 * by table name.
 */
package pl.norririo.framework.database.tables.mallTable

interface StoreHasStoreTable {
    interface Columns {

        companion object {
            const val STORE_ID = "store_has_store.store_id"
            const val RELATED_STORE_ID = "store_has_store.related_store_id"
        }
    }

    companion object {
        const val TABLE_NAME = "store_has_store"
    }

}
