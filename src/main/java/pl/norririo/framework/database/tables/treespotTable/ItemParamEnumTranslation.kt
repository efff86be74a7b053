/*
 * Qualified column names for the per-language names of item parameter enum values, keyed by enum
 * id and lang.
 */
package pl.norririo.framework.database.tables.treespotTable

internal interface ItemParamEnumTranslation {
    interface Columns {
        companion object {
            const val ITEM_PARAM_ENUM_ID = "item_param_enum_translation.item_param_enum_id"
            const val LANG = "item_param_enum_translation.lang"
            const val NAME = "item_param_enum_translation.name"
        }
    }

    companion object {
        const val TABLE_NAME = "item_param_enum_translation"
    }
}
