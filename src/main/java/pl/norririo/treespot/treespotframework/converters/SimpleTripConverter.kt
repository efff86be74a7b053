/*
 * Maps a cursor row to a SimpleTrip, appending distance, difficulty and duration columns after the
 * simple item ones and reading them in that same order from the offset the base conversion
 * returns.
 */
package pl.norririo.treespot.treespotframework.converters

import android.database.Cursor
import pl.norririo.treespot.treespotframework.entities.SimpleTrip

open class SimpleTripConverter : AbstractSimpleItemConverter<SimpleTrip>() {

    override fun createInstance(id: Int): SimpleTrip = SimpleTrip(id)

    override fun getColumns(): MutableList<String> {
        return super.getColumns().apply {
            addAll(listOf("trip.distance", "trip.difficulty", "trip.duration"))
        }
    }

    override fun convert(cursor: Cursor, entity: SimpleTrip): Int {
        var offset = super.convert(cursor, entity)
        isCorrect(indexes[offset++]) { index ->
            entity.distance = cursor.getDouble(index)
        }
        isCorrect(indexes[offset++]) { index ->
            entity.difficulty = cursor.getInt(index)
        }
        isCorrect(indexes[offset++]) { index ->
            // a stored duration of 0 is replaced by a calculated one
            entity.duration = cursor.getInt(index).let {
                if (it == 0) entity.calculateTripDuration() else it
            }
        }
        return offset
    }
}
