/*
 * Maps a multimedia query row onto a Multimedia entity: getColumns lists five columns, ending with
 * the translated title, and convert reads them in that order through successive getIndexes()
 * slots, returning 5.
 */
package pl.norririo.treespot.treespotframework.converters

import android.database.Cursor
import pl.norririo.framework.database.tables.treespotTable.MultimediaTable
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.core_database.extensions.getNullableString
import pl.norririo.treespot.core_database.types.MultimediaType
import pl.norririo.treespot.core_framework.entities.Multimedia

class MultimediaConverter : ConverterImpl<Multimedia>() {

    override fun getColumns() = mutableListOf(
        "multimedia.author",
        "multimedia.data",
        "multimedia.item_id",
        "multimedia.type",
        MultimediaTable.Translation.TITLE
    )

    override fun createInstance(id: Int) = Multimedia(id)

    override fun convert(
        cursor: Cursor,
        entity: Multimedia
    ): Int {
        var index = -1

        isCorrect(getIndexes()[++index]) { entity.author = cursor.getNullableString(it) }

        isCorrect(getIndexes()[++index]) { entity.data = cursor.getNullableString(it) }

        isCorrect(getIndexes()[++index]) { entity.itemId = cursor.getInt(it) }

        // The stored type is an int, turned into a MultimediaType by fromInt.
        isCorrect(getIndexes()[++index]) { entity.type = MultimediaType.fromInt(cursor.getInt(it)) }

        // When getString returns null the title becomes an empty string, so title never holds null
        // from this read.
        isCorrect(getIndexes()[++index]) { entity.title = cursor.getString(it) ?: "" }

        return ++index
    }

}
