/*
 * Maps a cursor row to a full Trip, adding distance, difficulty and duration columns after those
 * of the item converter and reading them back from the offset its convert returns.
 */
package pl.norririo.treespot.treespotframework.converters

import android.database.Cursor
import pl.norririo.treespot.treespotframework.entities.Trip

open class TripConverter : AbstractItemConverter<Trip>() {
    override fun createInstance(id: Int): Trip = Trip(id)

    override fun getColumns(): MutableList<String> {
        return super.getColumns().apply {
            addAll(listOf(
                "trip.distance", "trip.difficulty", "trip.duration"
            ))
        }
    }

    override fun convert(cursor: Cursor, entity: Trip): Int {
        var offset = super.convert(cursor, entity)
        isCorrect(indexes[offset++]) { index -> entity.distance = cursor.getDouble(index) }
        isCorrect(indexes[offset++]) { index -> entity.difficulty = cursor.getInt(index) }
        // Unlike the simple trip converter, a stored duration of 0 is kept as is.
        isCorrect(indexes[offset++]) { index -> entity.duration = cursor.getInt(index) }
        return offset
    }
}
