/*
 * Adds to CameraUpdateCreator a way to turn route segments or items into a camera update. The code
 * gathers their coordinates into one LatLngBounds.Builder and hands it, with the margin, to
 * getCameraUpdate.
 */
package pl.norririo.treespot.treespotframework.extensions

import com.google.android.gms.maps.model.LatLngBounds

import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate

import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

fun CameraUpdateCreator.getCameraUpdateFromSegments(margin: Int, segments: List<RouteSegment>): SafeCameraUpdate {
    val builder = LatLngBounds.Builder()

    segments.size.apply(::println)

    for (segment in segments) {
        // Including both corners of each segment makes the bounds cover every segment's whole box,
        // not just a point from it.
        builder.include(segment.northEast)
        builder.include(segment.southWest)
    }

    return getCameraUpdate(margin, builder)
}

fun CameraUpdateCreator.getCameraUpdateFromItems(margin: Int, items: List<AbstractSimpleItem>): SafeCameraUpdate {
    val builder = LatLngBounds.Builder()

    for (item in items) {
        // Each item adds a single point, its position.
        builder.include(item.position)
    }

    return getCameraUpdate(margin, builder)
}
