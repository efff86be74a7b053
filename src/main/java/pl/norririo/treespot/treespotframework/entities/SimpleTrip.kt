/*
 * Holds one trip as a parcelable list item that fills the abstract item contract with its name,
 * category, position, photo and distance from the user. clone builds a new trip from the current
 * values, with any field replaceable. calculateTripDuration hands the trip's distance, category
 * and id to the application-wide settings object. The companion builds the list of localized sort
 * options used to order trips, each pairing a label and a numeric id with a comparison.
 */
package pl.norririo.treespot.treespotframework.entities

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.collectionSort.CollectionComparator
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

@SuppressLint("ParcelCreator")
@Parcelize
data class SimpleTrip(
        override var id: Int,
        var distance: Double = 0.0,
        var duration: Int = 0,
        var difficulty: Int = 0,
        override val distanceFromUser: String = "",
        override var categoryId: Int = 0,
        override var name: String = "",
        override var address: String = "",
        override var recommended: Int = 0,
        override val numberDistanceFromUser: Long = -1,
        override var position: LatLng? = null,
        override var hasPhoto: Boolean = false,
        override var photoId: Int = -1,
        override val customAttributes: @RawValue HashMap<String, Any?> = HashMap()
) : AbstractSimpleItem(), Parcelable {
    /**
     * Every parameter defaults to the current field value. customAttributes is not passed, so the
     * copy always starts with a new empty map from the constructor default.
     */
    fun clone(
            id: Int = this.id,
            distance: Double = this.distance,
            duration: Int = this.duration,
            difficulty: Int = this.difficulty,
            distanceFromUser: String = this.distanceFromUser,
            categoryId: Int = this.categoryId,
            name: String = this.name,
            address: String = this.address,
            recommended: Int = this.recommended,
            numberDistanceFromUser: Long = this.numberDistanceFromUser,
            position: LatLng? = this.position,
            hasPhoto: Boolean = this.hasPhoto,
            photoId: Int = this.photoId
    ) =
            SimpleTrip(id, distance, duration, difficulty, distanceFromUser, categoryId, name, address, recommended, numberDistanceFromUser, position, hasPhoto, photoId)

    /**
     * The result depends on the shared settings object in BaseTreespotApplication, not only on
     * this trip's fields.
     */
    fun calculateTripDuration() =
            BaseTreespotApplication.settings.calculateTripDuration(distance, categoryId, id)

    /**
     * These overrides expose the trip's name and coordinates under the names the base item type
     * requires.
     */
    override val itemName
        get() = name

    override val itemLatitude
        get() = latitude

    override val itemLongitude
        get() = longitude

    companion object {
        /**
         * The getter rebuilds the list on every access, so labels are looked up from resources
         * each time and callers get new comparator objects. Ids 1 to 5 follow the order in which
         * the comparators are added.
         */
        val comparators: List<CollectionComparator<SimpleTrip>>
            get() {
                return ArrayList<CollectionComparator<SimpleTrip>>()
                    .apply {
                        // String.compareTo is case-sensitive, so "Zebra" sorts before "apple"
                        // because uppercase letters have lower code points.
                        CollectionComparator(
                                BaseTreespotApplication.application.getString(R.string.name),
                                1,
                                { d1: SimpleTrip, d2: SimpleTrip ->
                                    return@CollectionComparator d1.name.compareTo(d2.name)
                                }
                        ).also { add(it) }
                        CollectionComparator(
                                BaseTreespotApplication.application.getString(R.string.length),
                                2,
                                { d1: SimpleTrip, d2: SimpleTrip ->
                                    // trips without a known distance go to the end
                                    val d1Distance:Double = if (d1.distance==0.0) Double.MAX_VALUE else d1.distance
                                    // For distances 0.0 and 3.5, the first becomes
                                    // Double.MAX_VALUE, so 3.5 comes first. Two zero-distance
                                    // trips compare as equal.
                                    val d2Distance:Double = if (d2.distance==0.0) Double.MAX_VALUE else d2.distance
                                    return@CollectionComparator d1Distance.compareTo(d2Distance)
                                }
                        ).also { add(it) }
                        // This compares the stored duration field and does not call
                        // calculateTripDuration.
                        CollectionComparator(BaseTreespotApplication.application.getString(R.string.duration),
                                3,
                                { d1: SimpleTrip, d2: SimpleTrip ->
                                    return@CollectionComparator d1.duration.compareTo(d2.duration)
                                }
                        ).also { add(it) }
                        CollectionComparator(
                                BaseTreespotApplication.application.getString(R.string.difficulty),
                                4,
                                { d1: SimpleTrip, d2: SimpleTrip ->
                                    return@CollectionComparator d1.difficulty.compareTo(d2.difficulty)
                                }).also { add(it) }
                        // A trip left at the default numberDistanceFromUser of -1 sorts before any
                        // trip with a non-negative distance. The three-way result matches
                        // Long.compareTo.
                        CollectionComparator(
                                BaseTreespotApplication.application.getString(R.string.distance),
                                5,
                                { d1: SimpleTrip, d2: SimpleTrip ->
                                    return@CollectionComparator if (d1.numberDistanceFromUser < d2.numberDistanceFromUser) -1 else if (d1.numberDistanceFromUser == d2.numberDistanceFromUser) 0 else 1
                                }
                        ).also { add(it) }
                    }
            }

    }
}
