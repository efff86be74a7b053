/*
 * SQL identifiers for the multimedia table, which links media to items by item id, and for its
 * per-language translation table that holds titles.
 */
package pl.norririo.framework.database.tables.treespotTable

interface MultimediaTable {
    interface Columns {
        companion object {
            const val AUTHOR = "multimedia.author"
            const val DATA = "multimedia.data"
            const val ID = "multimedia.id"
            const val ITEM_ID = "multimedia.item_id"
            const val ORDINARY = "multimedia.ordinary"
            const val ROLE = "multimedia.role"
            const val TYPE = "multimedia.type"
        }
    }

    interface Translation {
        companion object {
            /**
             * Named TRANSLATION_TABLE_NAME rather than TABLE_NAME. The val columns below are
             * interpolated from it when the companion is initialized, not at compile time.
             */
            const val TRANSLATION_TABLE_NAME = "multimedia_translation"
            val LANG = "$TRANSLATION_TABLE_NAME.lang"
            val MULTIMEDIA_ID = "$TRANSLATION_TABLE_NAME.multimedia_id"
            val TITLE = "$TRANSLATION_TABLE_NAME.title"
        }
    }

    companion object {
        const val TABLE_NAME = "multimedia"
    }
}
