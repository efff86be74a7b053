/*
 * Route point holding coordinates, zoom and ids, which are also passed to BaseRoutePoint; it can
 * be read from a database cursor and gives its position to Google Maps as a LatLng.
 */
package pl.norririo.treespot.core_framework.router

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import kotlinx.android.parcel.Parcelize

import pl.norririo.treespot.core_framework.router.base.BaseRoutePoint
import pl.norririo.treespot.core_framework.router.navigation.RoutePointType

@Parcelize
data class RoutePoint constructor(
    override var latitude: Double = 0.0,
    override var longitude: Double = 0.0,
    override var elevation: Double = 0.0,
    override var zoom: Int = 0,
    override val id: Int,
    override var segmentId: Int = 0
) : BaseRoutePoint(latitude, longitude, elevation, zoom, segmentId, id), Parcelable {
    /**
     * Declared outside the primary constructor, so equals, hashCode, copy and the generated
     * parceling skip it; copied or restored points start as NORMAL.
     */
    var type: RoutePointType = RoutePointType.NORMAL
    // Column positions in indexes: latitude, longitude, elevation, zoom, id, segmentId
    constructor(cursor: Cursor, indexes: List<Int>) : this(
        cursor.getDouble(indexes[0]),
        cursor.getDouble(indexes[1]),
        cursor.getDouble(indexes[2]),
        cursor.getInt(indexes[3]),
        cursor.getInt(indexes[4]),
        cursor.getInt(indexes[5])
    )

    /**
     * Builds a new LatLng on each read, so it follows later changes to latitude and longitude.
     */
    val latLong: LatLng get() {
        return LatLng(latitude, longitude)
    }

}
