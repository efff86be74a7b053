/*
 * Names the article category table and its per-language translation table, with every column
 * qualified as table.column so joined queries stay unambiguous.
 */
package pl.norririo.framework.database.tables.mallTable

interface ArticleCategoryTable {
    interface Columns {

        companion object {
            const val PARENT_ID = "article_category.parent_id"
            const val ID = "article_category.id"
            const val ICON = "article_category.icon"
            const val BG_IMAGE = "article_category.bg_image"
            const val SEQUENCE = "article_category.sequence"
        }
    }

    companion object {
        const val TABLE_NAME = "article_category"
    }

    interface Translation {

        companion object {
            const val TABLE_NAME = "article_category_translation"

            /**
             * Inside Translation the template picks up the nearer TABLE_NAME, giving
             * article_category_translation.article_category_id; these are plain vals, not const.
             */
            val ARTICLE_CATEGORY_ID = "${TABLE_NAME}.article_category_id"
            val LANG = "${TABLE_NAME}.lang"
            val NAME = "${TABLE_NAME}.name"
        }
    }
}
