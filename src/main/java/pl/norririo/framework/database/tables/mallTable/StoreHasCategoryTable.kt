/*
 * Names the link table pairing stores with categories and its two table-qualified id columns for
 * SQL joins.
 */
package pl.norririo.framework.database.tables.mallTable

interface StoreHasCategoryTable {
    interface Columns {

        companion object {
            const val CATEGORY_ID = "store_has_category.category_id"
            const val STORE_ID = "store_has_category.store_id"
        }
    }

    companion object {
        const val TABLE_NAME = "store_has_category"
    }
}
