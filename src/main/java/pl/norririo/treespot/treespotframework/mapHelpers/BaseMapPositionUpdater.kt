/*
 * Builds camera updates that frame points of interest, route segments, a pair of navigation points
 * or a single item on the map view. Each of the three strategy-driven methods pairs its update
 * with a flag that is true for the ANIMATED variant. A strategy meant for another kind of content
 * yields null and false. Margins are given in dp and converted to pixels before reaching creator.
 * Zoom levels come from the constructor parameters.
 */
package pl.norririo.treespot.treespotframework.mapHelpers

import com.google.android.gms.maps.model.LatLng

import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import org.jetbrains.anko.dip

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.extensions.getCameraUpdateFromSegments

class BaseMapPositionUpdater<P : AbstractSimpleItem>(strategy: MapUpdateStrategy,
                                                     mapView: ControlledMapView,
                                                     private val segmentUpdateMargin: Float = 60f,
                                                     private val onePoiZoom: Float = 12f,
                                                     private val poiUpdateMargin: Float = 30f,
                                                     private val selectedPoiZoom: Float = 16f,
                                                     private val navigationPointsMargin: Float = 30f)
    : MapPositionUpdater<P>(strategy, mapView) {

    override fun createPoisUpdate(items: List<P>, strategy: MapUpdateStrategy): Pair<SafeCameraUpdate?, Boolean> {
        fun createUpdate(): SafeCameraUpdate? {
            return when {
                // A single item is centred at the fixed onePoiZoom rather than framed by bounds,
                // and if its position is null the result is null.
                items.size == 1 -> items.first().position?.let { creator.getCameraUpdate(onePoiZoom, it) }
                // Several items are framed together with a margin, and items without a position
                // are skipped.
                items.isNotEmpty() -> creator.getCameraUpdate(dip(poiUpdateMargin), items.mapNotNull { it.position })
                else -> null
            }
        }

        return when (strategy) {
            MapUpdateStrategy.POIS_ANIMATED -> createUpdate() to true
            MapUpdateStrategy.POIS -> createUpdate() to false
            else -> null to false
        }
    }

    override fun createSegmentsUpdate(segments: List<RouteSegment>, strategy: MapUpdateStrategy): Pair<SafeCameraUpdate?, Boolean> {
        fun createUpdate(): SafeCameraUpdate = creator.getCameraUpdateFromSegments(dip(segmentUpdateMargin), segments)

        return when (strategy) {
            MapUpdateStrategy.SEGMENTS_ANIMATED -> createUpdate() to true
            MapUpdateStrategy.SEGMENTS -> createUpdate() to false
            else -> null to false
        }
    }

    override fun createNavigationPointsZoomUpdate(points: Pair<LatLng, LatLng>, strategy: MapUpdateStrategy): Pair<SafeCameraUpdate?, Boolean> {
        fun createUpdate(): SafeCameraUpdate? {
            val list = listOfNotNull(points.first, points.second)
            return if (list.isNotEmpty()) creator.getCameraUpdate(dip(navigationPointsMargin), list) else null
        }

        return when (strategy) {
            MapUpdateStrategy.NAVIGATION_POINTS_ANIMATED -> createUpdate() to true
            MapUpdateStrategy.NAVIGATION_POINTS -> createUpdate() to false
            else -> null to false
        }
    }

    /**
     * Items without a position yield null. Otherwise the -1 sentinel selects selectedPoiZoom,
     * which is 16 unless the constructor overrides it.
     */
    override fun createItemZoomUpdate(item: P): SafeCameraUpdate? = item.position?.let { createPositionZoomUpdate(it, -1f) }

    // A forced zoom of -1 means the default zoom for a selected item is used
    override fun createPositionZoomUpdate(position: LatLng, forcedZoom: Float): SafeCameraUpdate =
            creator.getCameraUpdate(
                    if (forcedZoom == -1f) selectedPoiZoom
                    else forcedZoom,
                    position)

    /**
     * Converts a dp value to whole pixels using the application context, so margins scale with
     * screen density.
     */
    fun dip(float: Float): Int = BaseTreespotApplication.application.dip(float)
}
