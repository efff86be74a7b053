/*
 * Qualified column names for the join table that links item ids to category ids.
 */
package pl.norririo.framework.database.tables.treespotTable

internal interface ItemHasCategoryTable {
    interface Columns {
        companion object {
            const val CATEGORY_ID = "item_has_category.category_id"
            const val ITEM_ID = "item_has_category.item_id"
        }
    }

    companion object {
        const val TABLE_NAME = "item_has_category"
    }
}
