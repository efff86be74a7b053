/*
 * Indexes route segments by id, computes each segment's north-east and south-west corners from its
 * internal points, and creates the navigation over all segments. prepareBounds is an open method
 * called from init, so a subclass override runs before that subclass's own fields are initialized.
 */
package pl.norririo.treespot.core_framework.router

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.click.ClickedInfo
import pl.norririo.treespot.core_framework.router.click.PositionFinder
import pl.norririo.treespot.core_framework.router.navigation.BasicNavigation

open class BasicRouter(val segments: List<RouteSegment>) {
    val segmentMap = hashMapOf<Int, RouteSegment>()
    var positionFinder: PositionFinder = PositionFinder
    open val colorFromParamMap: Map<Int, IntArray> = emptyMap()
    open val navigation : BasicNavigation
    init {
        // mapTo is used only to fill segmentMap, and the list it returns is thrown away; if two
        // segments share an id, the later one is kept.
        segments.mapTo(ArrayList(segments.size)) { segmentMap[it.id] = it }
        prepareBounds(segments)
        navigation = BasicNavigation(BaseTreespotApplication.application, segments)

    }

    /**
     * A null list means the search runs over every segment of this router.
     */
    fun findClickedSegment(point: LatLng, segments: List<RouteSegment>?): ClickedInfo = positionFinder.findClickedSegment(point, segments ?: this.segments)

    open fun prepareBounds(segments: List<RouteSegment>) {
        segments.forEach {
            // Create a default LatLngBounds.Builder object
            val latLngBuilder = LatLngBounds.Builder()
            // Include all points to builder
            it.internalPoints.forEach {
                latLngBuilder.include(it.latLong)
            }
            // Build the bounds
            val bounds = latLngBuilder.build()
            it.northEast = bounds.northeast
            it.southWest = bounds.southwest
        }
    }

}
