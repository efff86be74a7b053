/*
 * Qualified column names for the table that attaches string parameter values to items; unlike the
 * integer variant it adds a lang column, so queries can filter values by language.
 */
package pl.norririo.framework.database.tables.treespotTable

internal interface ItemHasItemParamStringTable {
    interface Columns {
        companion object {
            const val ITEM_ID = "item_has_item_param_string.item_id"
            const val ITEM_PARAM_ID = "item_has_item_param_string.item_param_id"
            const val LANG = "item_has_item_param_string.lang"
            const val VALUE = "item_has_item_param_string.value"
        }
    }

    companion object {
        const val TABLE_NAME = "item_has_item_param_string"
    }
}
