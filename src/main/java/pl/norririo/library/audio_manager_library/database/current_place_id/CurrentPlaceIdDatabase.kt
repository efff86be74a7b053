/*
 * Declares storage for CurrentPlaceId records: listing all or one trip's records, adding one, and
 * removing by object, by id or by id list.
 */
package pl.norririo.library.audio_manager_library.database.current_place_id

import pl.norririo.library.audio_manager_library.model.CurrentPlaceId

interface CurrentPlaceIdDatabase {

    fun getCurrentPlaces(): MutableList<CurrentPlaceId>

    fun getCurrentPlaces(tripId: Int): MutableList<CurrentPlaceId>

    fun addCurrentPlace(place: CurrentPlaceId)

    fun removeCurrentPlace(place: CurrentPlaceId)

    fun removeCurrentPlace(placeId: Long)

    fun removeCurrentPlaces(places: List<Long>)
}
