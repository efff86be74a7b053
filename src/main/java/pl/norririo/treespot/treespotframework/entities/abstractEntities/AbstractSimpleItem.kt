/*
 * Models items that are shown and clustered on a map, taking latitude, longitude and title from
 * their own fields. Distance to the user can be asked for from a LatLng, a Location or raw
 * coordinates. The first two overloads unpack their input and delegate to the coordinate overload,
 * which computes and formats the distance.
 */
package pl.norririo.treespot.treespotframework.entities.abstractEntities

import android.location.Location
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import library.admistad.pl.map_library.Clustering.ClusterItem

import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core.utils.calculateDistance
import pl.norririo.treespot.core_framework.extensions.toDistanceStringFormat
import pl.norririo.treespot.core_framework.model.MapItem

/**
 * Subclasses override these properties, so the getters and distance code below read the subclass
 * values. Here, -1 and an empty string mean the value is unset.
 */
abstract class AbstractSimpleItem(
                                  @Transient override var id: Int = 0,
                                  @Transient open var categoryId: Int = 0,
                                  @Transient open var name: String = "",
                                  @Transient open var address: String = "",
                                  @Transient open var city: String = "",
                                  @Transient open var recommended: Int = 0,
                                  @Transient open val distanceFromUser: String = "",
                                  @Transient open val numberDistanceFromUser: Long = -1,
                                  @Transient open var position: LatLng? = null,
                                  @Transient open var hasPhoto: Boolean = false,
                                  @Transient open var photoId: Int = -1
): Entity(id), MapItem,
    ClusterItem, Parcelable {

    fun calculateDistanceFromUser(
        userPosition: LatLng,
        distanceCalculatorFun: (Double, Double, Double, Double) -> Double = calculateDistance
    ): Pair<Long, String> {
        return calculateDistanceFromUser(
            userLat = userPosition.latitude,
            userLng = userPosition.longitude,
            distanceCalculatorFun = distanceCalculatorFun
        )
    }

    /**
     * A null location and one whose provider is "fake_provider" both return (-1, ""). This is the
     * same pair returned when the item has no position.
     */
    fun calculateDistanceFromUser(
        userLocation: Location?,
        distanceCalculatorFun: (Double, Double, Double, Double) -> Double = calculateDistance
    ): Pair<Long, String> {
        // Locations coming from the fake provider are treated as unknown
        if (userLocation != null && userLocation.provider != "fake_provider") {
            return calculateDistanceFromUser(
                userLat = userLocation.latitude,
                userLng = userLocation.longitude,
                distanceCalculatorFun = distanceCalculatorFun
            )
        }
        return -1L to ""
    }

    fun calculateDistanceFromUser(
        userLat: Double,
        userLng: Double,
        distanceCalculatorFun: (Double, Double, Double, Double) -> Double = calculateDistance
    ): Pair<Long, String> {
        return position?.run {
            // The calculator receives item latitude, item longitude, user latitude and user
            // longitude, in that order. A replacement function must accept this order.
            val distance = distanceCalculatorFun(
                latitude, longitude, userLat, userLng
            )
            // Math.round gives the nearest Long, so 1234.6 becomes 1235. The string is formatted
            // from that rounded value, so both halves of the pair agree. The pair is only returned
            // and the distance properties are not updated.
            val numberDistance = Math.round(distance)
            val stringDistance = numberDistance.toDistanceStringFormat()
            numberDistance to stringDistance
        } ?: (-1L to "")
    }

    /**
     * A null position reads as 0.0 here, while the distance overloads return (-1, "") for the same
     * item.
     */
    override val longitude: Double
        get() = position?.longitude ?: 0.0

    override val latitude: Double
        get() = position?.latitude ?: 0.0

    override val title: String
        get() = name

    override val snippet: String
        get() = ""
}
