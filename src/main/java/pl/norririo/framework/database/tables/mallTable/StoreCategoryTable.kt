/*
 * Names the store category table and its per-language translation table, with column names
 * qualified as table.column for use in SQL.
 */
package pl.norririo.framework.database.tables.mallTable

interface StoreCategoryTable {
    interface Columns {

        companion object {
            const val ID = "store_category.id"
            const val LOGO = "store_category.logo"
            const val PARENT_ID = "store_category.parent_id"
        const val SEQUENCE = "store_category.sequence"
        const val BACKGROUND_ID = "store_category.background_id"
        }
    }

    companion object {
        const val TABLE_NAME = "store_category"
    }

    interface Translation {

        companion object {
            const val TABLE_NAME = "store_category_translation"
            /**
             * The template uses Translation's own TABLE_NAME, so this yields
             * store_category_translation.lang; being a plain val it is not a compile-time
             * constant.
             */
            val LANG = "${TABLE_NAME}.lang"
            val STORE_CATEGORY_ID = "${TABLE_NAME}.store_category_id"
            val TITLE = "${TABLE_NAME}.title"
        }
    }

}
