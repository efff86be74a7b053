/*
 * Names the link table pairing articles with article categories and its three table-qualified
 * columns: its own id beside the article and category id columns.
 */
package pl.norririo.framework.database.tables.mallTable

interface ArticleHasArticleCategory {
    interface Columns {

        companion object {
            const val ARTICLE_CATEGORY_ID = "article_has_article_category.article_category_id"
            const val ID = "article_has_article_category.id"
            const val ARTICLE_ID = "article_has_article_category.article_id"
        }
    }

    companion object {
        const val TABLE_NAME = "article_has_article_category"
    }

}
