/*
 * Maps route_point rows to RoutePoint objects by handing the cursor and a table of column indexes
 * to RoutePoint's cursor constructor. fastConvertToList builds that table from the bare column
 * names and reads each remaining row into a new list. convert fills an existing entity from the
 * same table.
 */
package pl.norririo.treespot.treespotframework.converters.router

import android.database.Cursor
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.core_framework.router.RoutePoint

/**
 * Reads route_point rows straight through RoutePoint's cursor constructor (columns in its order).
 */
class FastRoutePointConverter : ConverterImpl<RoutePoint>() {

    override fun createInstance(id: Int) = RoutePoint(id = id)

    override fun getColumns() = mutableListOf(
        "route_point.latitude",
        "route_point.longitude",
        "route_point.elevation",
        "route_point.zoom",
        "route_point.id",
        "route_point.route_segment_id"
    )

    /**
     * Builds a throwaway RoutePoint from the current row and copies five of its fields, leaving
     * the entity's id as it is. It returns 6, the number of columns getColumns lists.
     */
    override fun convert(cursor: Cursor, entity: RoutePoint): Int {
        RoutePoint(cursor, indexes).let {
            entity.latitude = it.latitude
            entity.longitude = it.longitude
            entity.elevation = it.elevation
            entity.zoom = it.zoom
            entity.segmentId = it.segmentId
        }
        return 6
    }

    override fun fastConvertToList(cursor: Cursor): List<RoutePoint> {
        // Strips the table prefix, so "route_point.zoom" is looked up in the cursor as "zoom".
        indexes = prepareIndexes(cursor, getColumns().map { it.substringAfter('.') })
        val result = mutableListOf<RoutePoint>()
        // Reading starts at the cursor's current position, so a fresh cursor gives all its rows
        // and an empty one gives an empty list.
        while (cursor.moveToNext()) result += RoutePoint(cursor, indexes)
        // The cursor is closed here, and callers must not read it afterwards.
        cursor.close()
        return result
    }
}
