/*
 * Keeps VisitedPlace records in an ObjectBox box; adding one or removing a list pushes true to the
 * shared subject so observers can refresh.
 */
package pl.norririo.library.audio_manager_library.database.visited_places

import io.objectbox.Box
import io.objectbox.BoxStore
import io.reactivex.subjects.PublishSubject

import pl.norririo.library.audio_manager_library.model.VisitedPlace

class VisitedPlacesDatabaseImpl(boxStore: BoxStore,
                                private val visitedPlaceSubject: PublishSubject<Boolean>) : VisitedPlacesDatabase {

    private val visitedPlaceBox: Box<VisitedPlace> by lazy { boxStore.boxFor(VisitedPlace::class.java) }

    override fun getVisitedPlaces(): MutableList<VisitedPlace> {
        return visitedPlaceBox.all
    }

    override fun getVisitedPlaces(tripId: Int): MutableList<VisitedPlace> {
        // Scans the stored records with an in-memory filter on exact tripId.
        return visitedPlaceBox.query().filter { it.tripId == tripId }.build().find()
    }

    override fun addVisitedPlace(place: VisitedPlace) {
        visitedPlaceBox.put(place)
        // Emits after put returns, so listeners that read the box see the new record.
        visitedPlaceSubject.onNext(true)
    }


    override fun removeVisitedPlace(placeId: Long) {
        // Removes by id without emitting, unlike the list variant.
        visitedPlaceBox.remove(placeId)
    }

    override fun removeVisitedPlaces(placeIds: List<Long>) {
        placeIds.forEach { id ->
            visitedPlaceBox.remove(id)
        }
        visitedPlaceSubject.onNext(true)
    }
}
