/*
 * Maps a cursor row to a SimpleEvent by adding event start and end dates to the simple item
 * columns, keeping each date both as its raw string and as the value toTreespotDate parses from
 * it.
 */
package pl.norririo.treespot.treespotframework.converters

import android.database.Cursor
import pl.norririo.treespot.treespotframework.entities.SimpleEvent
import pl.norririo.treespot.treespotframework.extensions.toTreespotDate

open class SimpleEventConverter : AbstractSimpleItemConverter<SimpleEvent>() {
    override fun createInstance(id: Int): SimpleEvent = SimpleEvent(id)

    override fun getColumns(): MutableList<String> {
        return super.getColumns().apply {
            addAll(listOf("event.date_start", "event.date_end"))
        }
    }

    override fun convert(cursor: Cursor, entity: SimpleEvent): Int {
        // Base columns come first, so the returned offset is where the start date's index sits.
        var offset = super.convert(cursor, entity)
        isCorrect(indexes[offset++]) { index ->
            entity.stringDateStart = cursor.getString(index)
            entity.dateStart = entity.stringDateStart.toTreespotDate()
        }
        isCorrect(indexes[offset++]) { index ->
            entity.stringDateEnd = cursor.getString(index)
            entity.dateEnd = entity.stringDateEnd.toTreespotDate()
        }
        return offset
    }
}
