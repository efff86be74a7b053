/*
 * Builds MultimediaContent entities from a cursor: the getIdIndex override takes the id from the
 * multimedia_content.multimedia_id column, and convert fills only the content field.
 */
package pl.norririo.treespot.treespotframework.converters

import android.database.Cursor
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.core_database.extensions.getIndexFromTreespotColumn
import pl.norririo.treespot.core_database.extensions.getNullableString
import pl.norririo.treespot.treespotframework.entities.MultimediaContent

class MultimediaContentConverter : ConverterImpl<MultimediaContent>() {
    override fun getIdIndex(cursor: Cursor) = cursor.getIndexFromTreespotColumn("multimedia_content.multimedia_id")

    override fun getColumns() = mutableListOf(
        "multimedia_content.content"
    )

    override fun createInstance(id: Int) = MultimediaContent(id)

    override fun convert(
        cursor: Cursor,
        entity: MultimediaContent
    ): Int {
        // One read moves index from -1 to 0, so the return gives 1, matching the single listed
        // column; content is read through getNullableString.
        var index = -1

        isCorrect(getIndexes()[++index]) { entity.content = cursor.getNullableString(it) }

        return ++index
    }
}
