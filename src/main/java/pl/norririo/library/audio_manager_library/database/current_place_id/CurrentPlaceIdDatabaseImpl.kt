/*
 * Keeps CurrentPlaceId records in an ObjectBox box and pushes true to the shared subject after a
 * bulk removal, so observers can reload.
 */
package pl.norririo.library.audio_manager_library.database.current_place_id

import io.objectbox.Box
import io.objectbox.BoxStore
import io.reactivex.subjects.PublishSubject

import pl.norririo.library.audio_manager_library.model.CurrentPlaceId

class CurrentPlaceIdDatabaseImpl(boxStore: BoxStore,
                                 private val currentPlaceIdSubject: PublishSubject<Boolean>) : CurrentPlaceIdDatabase {

    /**
     * Resolved on first access, so building the class does not touch the store.
     */
    private val currentPlaceIdBox: Box<CurrentPlaceId> by lazy { boxStore.boxFor(CurrentPlaceId::class.java) }

    override fun getCurrentPlaces(): MutableList<CurrentPlaceId> {
        return currentPlaceIdBox.all
    }

    override fun getCurrentPlaces(tripId: Int): MutableList<CurrentPlaceId> {
        // The filter lambda runs over every stored record and matches tripId exactly; no match
        // gives an empty list.
        return currentPlaceIdBox.query().filter { it.tripId == tripId }.build().find()
    }

    override fun addCurrentPlace(place: CurrentPlaceId) {
        currentPlaceIdBox.put(place)
    }

    override fun removeCurrentPlace(place: CurrentPlaceId) {
        currentPlaceIdBox.remove(place)
    }

    override fun removeCurrentPlace(placeId: Long) {
        currentPlaceIdBox.remove(placeId)
    }


    override fun removeCurrentPlaces(places: List<Long>) {
        places.forEach { id ->
            currentPlaceIdBox.remove(id)
        }
        // Emits once after the whole list is processed, even for an empty list; adding and the
        // single removals do not emit.
        currentPlaceIdSubject.onNext(true)
    }
}
