/*
 * Maps a page query row onto a Page entity, reading content, images, name and slug as nullable
 * strings in getColumns order.
 */
package pl.norririo.treespot.treespotframework.converters

import android.database.Cursor
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.core_database.extensions.getNullableString
import pl.norririo.treespot.treespotframework.entities.Page

class PageConverter : ConverterImpl<Page>() {

    override fun getColumns() = mutableListOf(
        "page.content",
        "page.images",
        "page.name",
        "page.slug"
    )

    override fun createInstance(id: Int) = Page(id)

    override fun convert(
        cursor: Cursor,
        entity: Page
    ): Int {

        // Each ++index takes the next getIndexes() slot, 0 through 3; the final ++index returns 4,
        // the number of columns consumed.
        var index = -1

        isCorrect(getIndexes()[++index]) { entity.content = cursor.getNullableString(it) }

        isCorrect(getIndexes()[++index]) { entity.images = cursor.getNullableString(it) }

        isCorrect(getIndexes()[++index]) { entity.name = cursor.getNullableString(it) }

        isCorrect(getIndexes()[++index]) { entity.slug = cursor.getNullableString(it) }

        return ++index
    }
}
