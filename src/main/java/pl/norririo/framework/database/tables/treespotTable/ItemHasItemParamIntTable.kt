/*
 * Qualified column names for the table that attaches integer parameter values to items, keyed by
 * item id and parameter id.
 */
package pl.norririo.framework.database.tables.treespotTable

internal interface ItemHasItemParamIntTable {
    interface Columns {
        companion object {
            const val ITEM_ID = "item_has_item_param_int.item_id"
            const val ITEM_PARAM_ID = "item_has_item_param_int.item_param_id"
            const val VALUE = "item_has_item_param_int.value"
        }
    }

    companion object {
        const val TABLE_NAME = "item_has_item_param_int"
    }
}
