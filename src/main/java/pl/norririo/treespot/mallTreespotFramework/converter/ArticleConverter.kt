/*
 * Maps one cursor row onto an Article built by createInstance from an id: convert reads thumb id,
 * title, content and three dates, and getColumns lists the six matching columns in that read
 * order.
 */
package pl.norririo.treespot.mallTreespotFramework.converter

import android.database.Cursor
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.core_database.extensions.getDate
import pl.norririo.treespot.core_database.extensions.getNullableString
import pl.norririo.treespot.mallTreespotFramework.entity.Article

class ArticleConverter : ConverterImpl<Article>() {

    override fun convert(cursor: Cursor, entity: Article):Int {
        var index = 0
        isCorrect(indexes[index++]){entity.thumbId = cursor.getInt(it) }
        isCorrect(indexes[index++]){entity.title = cursor.getNullableString(it) }
        isCorrect(indexes[index++]){entity.content = cursor.getNullableString(it) }
        // The three dates are read through getDate, the text fields through getNullableString and
        // the thumb id as a plain Int.
        isCorrect(indexes[index++]){entity.dateAdd = cursor.getDate(it) }
        isCorrect(indexes[index++]){entity.datePublish = cursor.getDate(it) }
        isCorrect(indexes[index++]){entity.dateExpire = cursor.getDate(it) }
        // Always 6, since each line advances index once whatever isCorrect does.
        return index
    }

    /**
     * Title and content come from article_translation, the other columns from article.
     */
    override fun getColumns(): MutableList<String> = mutableListOf(
            "article.thumb_id",
            "article_translation.title",
            "article_translation.content",
            "article.date_add",
            "article.date_publish",
            "article.date_expire"

    )

    override fun createInstance(id: Int) = Article(id)
}
