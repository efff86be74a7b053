/*
 * Names the link table pairing articles with stores and its two table-qualified id columns, for
 * use in SQL joins.
 */
package pl.norririo.framework.database.tables.mallTable

interface ArticleHasStoreTable {
    interface Columns {

        companion object {
            const val STORE_ID = "article_has_store.store_id"
            const val ARTICLE_ID = "article_has_store.article_id"
        }
    }

    companion object {
        const val TABLE_NAME = "article_has_store"
    }
}
