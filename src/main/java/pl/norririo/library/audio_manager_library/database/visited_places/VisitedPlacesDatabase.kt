/*
 * Declares storage for VisitedPlace records: listing all or one trip's records, adding one, and
 * removing by id or by id list.
 */
package pl.norririo.library.audio_manager_library.database.visited_places

import pl.norririo.library.audio_manager_library.model.VisitedPlace

interface VisitedPlacesDatabase {
    fun getVisitedPlaces(): MutableList<VisitedPlace>

    fun getVisitedPlaces(tripId: Int): MutableList<VisitedPlace>

    fun addVisitedPlace(place: VisitedPlace)

    fun removeVisitedPlace(placeId: Long)

    fun removeVisitedPlaces(placeIds: List<Long>)
}
