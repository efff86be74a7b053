/*
 * Process-wide state shared with the guide service. The behavior subjects replay their latest
 * trips, visited places and current place to each new subscriber. itemLoaded passes place indexes
 * only to listeners subscribed at the moment of emission.
 */
package pl.norririo.library.audio_manager_library.service

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.VisitedPlace

object AudioTripRepository {
    var activeTripId: Int = -1
    var audioTrips: BehaviorSubject<List<AudioTrip>> = BehaviorSubject.create()
    var visitedPlaces: BehaviorSubject<List<VisitedPlace>> = BehaviorSubject.create()
    val currentPlaceId: BehaviorSubject<Int> = BehaviorSubject.create()
    /**
     * Values are positions in the active trip's audioPlaces list, not item ids.
     */
    var itemLoaded: PublishSubject<Int> = PublishSubject.create()
    var mode: AudioguideMode = AudioguideMode.WITHOUT_ORDER
}
