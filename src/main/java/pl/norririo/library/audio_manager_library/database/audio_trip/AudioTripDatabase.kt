/*
 * Declares storage operations for audio trips: reading all or one by trip id, reading a trip's
 * places, adding, and removing by object, list or id.
 */
package pl.norririo.library.audio_manager_library.database.audio_trip

import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip

interface AudioTripDatabase {
    fun getAudioTrips(): List<AudioTrip>
    fun getAudioTrips(tripId: Int): AudioTrip?
    fun getAudioPlaces(tripId: Int): List<AudioPlace>
    fun addAudioTrip(trip: AudioTrip)
    fun removeAudioTrip(trip: AudioTrip)
    fun removeAudioTrips(trips: List<AudioTrip>)
    fun removeAudioTrip(tripId: Long)
}
