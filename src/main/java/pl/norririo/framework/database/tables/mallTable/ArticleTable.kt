/*
 * Names the article table and its per-language translation table, each column qualified by its
 * table so queries joining the two stay unambiguous.
 */
package pl.norririo.framework.database.tables.mallTable

interface ArticleTable {
    interface Columns {

        companion object {
            const val ID = "article.id"
            const val DATE_ADD = "article.date_add"
            const val DATE_PUBLISH = "article.date_publish"
            const val DATE_EXPIRE = "article.date_expire"
            const val THUMB_ID = "article.thumb_id"
            const val WEIGHT = "article.weight"
        }
    }

    companion object {
        const val TABLE_NAME = "article"
    }

    interface Translation {

        companion object {
            /**
             * Unlike the category translation tables, these names are written out literally as
             * const values rather than built from TABLE_NAME.
             */
            const val TABLE_NAME = "article_translation"
            const val TITLE = "article_translation.title"
            const val CONTENT = "article_translation.content"
            const val ARTICLE_ID = "article_translation.article_id"
            const val LANG = "article_translation.lang"

        }
    }
}
