/*
 * Fills RouteNode entities from route_node rows, reading indexes slot by slot in getColumns order,
 * with one isCorrect block per value.
 */
package pl.norririo.treespot.treespotframework.converters.router

import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.core_framework.router.RouteNode

class RouteNodeConverter : ConverterImpl<RouteNode>() {

    override fun createInstance(id: Int) = RouteNode(id = id)

    override fun getColumns() = mutableListOf("route_node.elevation", "route_node.latitude", "route_node.longitude")

    override fun convert(cursor: Cursor, entity: RouteNode): Int {
        isCorrect(indexes[0]) { entity.elevation = cursor.getDouble(it) }
        // Latitude and longitude become one LatLng. The block is keyed on the latitude slot,
        // indexes[1], and longitude is read from indexes[2].
        isCorrect(indexes[1]) { entity.position = LatLng(cursor.getDouble(it), cursor.getDouble(indexes[2])) }
        // Returns 3, the count of listed columns.
        return 3
    }
}
