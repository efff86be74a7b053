/*
 * SQL identifiers for the item category table and its translation table, with every column
 * qualified by its table name so queries that join both stay unambiguous.
 */
package pl.norririo.framework.database.tables.treespotTable

internal interface ItemCategoryTable {
    interface Columns {
        companion object {
            const val DATE_MODIFY = "item_category.date_modify"
            const val ICON = "item_category.icon"
            const val ID = "item_category.id"
            const val MARKER = "item_category.marker"
            const val PARENT_ID = "item_category.parent_id"
            const val PUBLIC_APP = "item_category.public_app"
            const val SEQUENCE = "item_category.sequence"
            const val SLUG = "item_category.slug"
            const val TYPE = "item_category.type"
        }
    }

    interface Translation {
        companion object {
            const val TABLE_NAME = "item_category_translation"
            /**
             * Declared as plain val, not const val, so each value is built from TABLE_NAME when
             * the companion is initialized and cannot be used where a compile-time constant is
             * required.
             */
            val ITEM_CATEGORY_ID = "$TABLE_NAME.item_category_id"
            val LANG = "$TABLE_NAME.lang"
            /**
             * Aliased as category_name, so it fits a select list only.
             */
            val NAME = "$TABLE_NAME.name as category_name"
            val TAGS = "$TABLE_NAME.tags"
        }
    }

    companion object {
        const val TABLE_NAME = "item_category"
    }
}
