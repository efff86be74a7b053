/*
 * Stores audio trips in an ObjectBox box and signals changes through a shared subject; adding a
 * trip and removing a list of trips push true to it.
 */
package pl.norririo.library.audio_manager_library.database.audio_trip

import io.objectbox.Box
import io.objectbox.BoxStore
import io.reactivex.subjects.PublishSubject
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip

class AudioTripDatabaseImpl(
    boxStore: BoxStore,
    private val audioTripSubject: PublishSubject<Boolean>,
) : AudioTripDatabase {

    /**
     * Created on first use, so the box is looked up only when a method first touches it.
     */
    private val audioTripBox: Box<AudioTrip> by lazy { boxStore.boxFor(AudioTrip::class.java) }

    override fun getAudioTrips(): List<AudioTrip> {
        return audioTripBox.all
    }

    override fun getAudioTrips(tripId: Int): AudioTrip? {
        // Filters the query's results in memory by trip id, then keeps the first match or null.
        val audioTrips = audioTripBox
            .query()
            .filter { audioTrip -> audioTrip.tripId == tripId }
            .build()
            .find()
        return if (audioTrips.isNotEmpty()) audioTrips.first() else null
    }

    override fun getAudioPlaces(tripId: Int): List<AudioPlace> {
        // Yields an empty list when no trip matches or its places are null.
        return getAudioTrips(tripId)?.audioPlaces?.toList() ?: emptyList()
    }

    override fun addAudioTrip(trip: AudioTrip) {
        audioTripBox.put(trip)
        audioTripSubject.onNext(true)
    }

    override fun removeAudioTrip(trip: AudioTrip) {
        audioTripBox.remove(trip)
    }

    override fun removeAudioTrips(trips: List<AudioTrip>) {
        trips.forEach { audioTripBox.remove(it) }
        // Emits once after every trip in the list is removed, not once per trip.
        audioTripSubject.onNext(true)
    }

    override fun removeAudioTrip(tripId: Long) {
        audioTripBox.remove(tripId)
    }
}
