/*
 * Fills RouteSegment entities from route_segment rows plus the reverse flag of
 * trip_has_route_segment. Slot n of indexes holds the n-th entry of getColumns, and each value is
 * set inside an isCorrect block that is given its slot.
 */
package pl.norririo.treespot.treespotframework.converters.router

import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.core_framework.router.RouteSegment

/**
 * Reads route_segment rows; the router weighs a segment by its distance.
 */
class RouteSegmentConverter : ConverterImpl<RouteSegment>() {

    override fun createInstance(id: Int) = RouteSegment(id = id)

    override fun getColumns() = mutableListOf(
        "route_segment.node_start_id",
        "route_segment.node_end_id",
        "route_segment.min_latitude",
        "route_segment.min_longitude",
        "route_segment.max_latitude",
        "route_segment.max_longitude",
        "route_segment.distance",
        "route_segment.zoom",
        "route_segment.color",
        "trip_has_route_segment.reverse"
    )

    override fun convert(cursor: Cursor, entity: RouteSegment): Int {
        isCorrect(indexes[0]) { entity.startNodeId = cursor.getInt(it) }
        isCorrect(indexes[1]) { entity.endNodeId = cursor.getInt(it) }
        // Slots 2 and 3 (minimum latitude and longitude) make the south-west corner, and slots 4
        // and 5 make the north-east corner of the segment's box.
        isCorrect(indexes[2]) { entity.southWest = LatLng(cursor.getDouble(it), cursor.getDouble(indexes[3])) }
        isCorrect(indexes[4]) { entity.northEast = LatLng(cursor.getDouble(it), cursor.getDouble(indexes[5])) }
        isCorrect(indexes[6]) {
            entity.distance = cursor.getDouble(it)
            // Weight starts equal to the distance, so a distance of 120.5 gives a weight of 120.5.
            entity.weight = entity.distance
        }
        isCorrect(indexes[7]) { entity.zoom = cursor.getInt(it) }
        isCorrect(indexes[8]) { entity.color = cursor.getInt(it) }
        // Any nonzero reverse value, not only 1, marks the segment as reversed.
        isCorrect(indexes[9]) { entity.reversed = cursor.getInt(it) != 0 }
        // Returns 10, matching the ten listed columns, including the one from
        // trip_has_route_segment.
        return 10
    }
}
