/*
 * Names the store table and its per-language translation table, with column names qualified as
 * table.column so joins between them stay unambiguous.
 */
package pl.norririo.framework.database.tables.mallTable

interface StoreTable {
    interface Columns {

        companion object {
            const val LOGO_APP = "store.logo_app"
            const val ID = "store.id"
            const val CODE = "store.code"
            const val ADDRESS = "store.address"
            /**
             * The constant name differs from the column it names: WWW maps to store.website.
             */
            const val WWW = "store.website"
            const val LEVEL = "store.level"
            const val EMAIL = "store.email"
            const val PHONE = "store.phone"
            const val LOGO = "store.logo"
            const val THUMB_ID = "store.thumb_id"
        /**
         * Unlike the other column names this one carries no store. prefix, so it is a bare name.
         */
        const val HAS_PROMOTIONS = "has_promotions"
        }
    }

    companion object {
        const val TABLE_NAME = "store"
    }

    interface Translation {

        companion object {
            const val TABLE_NAME = "store_translation"
            const val NAME = "store_translation.name"
            const val DESCRIPTION = "store_translation.description"
            const val KEYWORDS = "store_translation.keywords"
            const val STORE_ID = "store_translation.store_id"
            const val LANG = "store_translation.lang"
        }

    }
}
