/*
 * SQL identifiers for the item table and its per-language translation table. Most columns carry
 * the item. prefix, but a few are bare names. The translation constants are built from TABLE_NAME
 * by interpolation.
 */
package pl.norririo.framework.database.tables.treespotTable

internal interface ItemTable {
    interface Columns {
        companion object {
            const val ADDRESS = "item.address"
            const val CATEGORY_ID = "item.category_id"
            const val CITY_ID = "item.city_id"
            const val DATE_ADD = "item.date_add"
            const val DATE_EXPIRE = "item.date_expire"
            const val DATE_MODIFY = "item.date_modify"
            const val EMAIL = "item.email"
            /**
             * Unqualified, unlike the other columns here, so it names whatever column or alias a
             * query exposes as has_photo rather than item.has_photo; OPEN and PHOTO_ID are bare in
             * the same way.
             */
            const val HAS_PHOTO = "has_photo"
            const val ID = "item.id"
            const val LATITUDE = "item.latitude"
            const val LONGITUDE = "item.longitude"
            const val OPEN = "open"
            const val PARENT_ID = "item.parent_id"
            const val PHONE = "item.phone"
            const val PHOTO_ID = "photo_id"
            const val POSTAL_CODE = "item.postal_code"
            const val POST_CITY_ID = "item.post_city_id"
            const val RECOMMENDED = "item.recommended"
            const val TYPE = "item.type"
            const val WEIGHT = "item.weight"
            const val WWW = "item.www"
        }
    }

    interface Translation {
        companion object {
            const val TABLE_NAME = "item_translation"
            /**
             * The template references only the const TABLE_NAME, so it stays a compile-time
             * constant; for example, DESCRIPTION becomes item_translation.description.
             */
            const val DESCRIPTION = "$TABLE_NAME.description"
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val LANG = "$TABLE_NAME.lang"
            const val NAME = "$TABLE_NAME.name"
            const val TAGS = "$TABLE_NAME.tags"
        }
    }

    companion object {
        const val TABLE_NAME = "item"
    }
}
