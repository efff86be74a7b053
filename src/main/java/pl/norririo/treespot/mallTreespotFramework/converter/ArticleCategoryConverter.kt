/*
 * Maps one cursor row onto an ArticleCategory built by createInstance from an id: convert fills
 * parent id, icon, background image and name, and getColumns lists the matching columns in that
 * same order.
 */
package pl.norririo.treespot.mallTreespotFramework.converter

import android.database.Cursor
import pl.norririo.framework.database.tables.mallTable.ArticleCategoryTable
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.core_database.extensions.getNullableString
import pl.norririo.treespot.mallTreespotFramework.entity.ArticleCategory

class ArticleCategoryConverter : ConverterImpl<ArticleCategory>() {

    override fun convert(cursor: Cursor, entity: ArticleCategory):Int {
        var index = 0
        // The index++ inside each argument runs before isCorrect is called, so the counter moves
        // on even when a column's block is skipped.
        isCorrect(indexes[index++]){entity.parentId = cursor.getInt(it) }
        isCorrect(indexes[index++]){entity.icon = cursor.getNullableString(it)}
        isCorrect(indexes[index++]){entity.bg_image = cursor.getNullableString(it)}
        isCorrect(indexes[index++]){entity.name = cursor.getNullableString(it)}
        // Always 4, one per line above.
        return index
    }

    override fun getColumns(): MutableList<String> = mutableListOf(
            "article_category.parent_id",
            "article_category.icon",
            "article_category.bg_image",
            ArticleCategoryTable.Translation.NAME
    )

    override fun createInstance(id: Int) = ArticleCategory(id)
}
