/*
 * Keeps audioguide trips, visited places and each trip's current place in one ObjectBox store,
 * through three databases that share it. Each database is paired with a PublishSubject that
 * receives true after a change, and the observables here re-query their database whenever it
 * fires. Changes are also pushed to the shared AudioTripRepository subjects, which
 * AudioguideService reads. ActiveTripManager forwards to GeneralManager using
 * AudioTripRepository.activeTripId, so setActiveTrip should run before its methods. Database edits
 * stored trips and visited places, and Service starts the location service once permission is
 * granted.
 */
package pl.norririo.library.audio_manager_library.manager

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.widget.Toast
import io.objectbox.BoxStore
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import pl.norririo.library.audio_manager_library.R
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripDatabase
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripDatabaseImpl
import pl.norririo.library.audio_manager_library.database.current_place_id.CurrentPlaceIdDatabase
import pl.norririo.library.audio_manager_library.database.current_place_id.CurrentPlaceIdDatabaseImpl
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesDatabase
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesDatabaseImpl
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.audio_manager_library.model.CurrentPlaceId
import pl.norririo.library.audio_manager_library.model.MyObjectBox
import pl.norririo.library.audio_manager_library.model.VisitedPlace
import pl.norririo.library.audio_manager_library.service.AudioTripRepository
import pl.norririo.library.audio_manager_library.service.AudioguideMode
import pl.norririo.library.audio_manager_library.service.AudioguideService
import pl.norririo.library.location_provider_library.permission.PermissionManager

/**
 * The context builds the store, starts and stops AudioguideService and shows the permission toast.
 */
class AudioguideManager(val context: Context) {

    private var boxStore: BoxStore

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block must
     * stay above the database properties that read boxStore.
     */
    init {
        boxStore = MyObjectBox.builder().androidContext(context).build()
    }

    /**
     * Only the emission matters; every subscriber in this class ignores the Boolean and re-reads
     * the database.
     */
    private val audioTripSubject = PublishSubject.create<Boolean>()
    val audioTripDatabase: AudioTripDatabase = AudioTripDatabaseImpl(boxStore, audioTripSubject)

    private val visitedPlaceSubject = PublishSubject.create<Boolean>()
    val visitedPlacesDatabase: VisitedPlacesDatabase = VisitedPlacesDatabaseImpl(boxStore, visitedPlaceSubject)

    private val currentPlaceIdSubject = PublishSubject.create<Boolean>()
    val currentPlaceIdDatabase: CurrentPlaceIdDatabase = CurrentPlaceIdDatabaseImpl(boxStore, currentPlaceIdSubject)

    /**
     * Republishes all visited places, all trips and the new trip's current place id (-1 if it has
     * none) to the repository. It then fires all three subjects so streams that read activeTripId
     * on each emission recompute for the new trip. Streams that captured a trip id when they were
     * created keep following their old trip.
     */
    fun setActiveTrip(tripId: Int) {
        AudioTripRepository.activeTripId = tripId
        AudioTripRepository.visitedPlaces.onNext(visitedPlacesDatabase.getVisitedPlaces())
        AudioTripRepository.audioTrips.onNext(audioTripDatabase.getAudioTrips())
        AudioTripRepository.currentPlaceId.onNext(ActiveTripManager().getCurrentPlaceId())
        this.audioTripSubject.onNext(true)
        this.visitedPlaceSubject.onNext(true)
        this.currentPlaceIdSubject.onNext(true)
    }

    /**
     * Deletes every current-place record of the trip, so the single record added afterwards is the
     * only one.
     */
    private fun removeCurrentPlace(tripId: Int) {
        val currentPlaces = currentPlaceIdDatabase.getCurrentPlaces(tripId)
        currentPlaceIdDatabase.removeCurrentPlaces(currentPlaces.map { it.id })
    }

    /**
     * Makes the first place in the database's list order the current place, not necessarily the
     * one with the lowest position. For a trip with no places this only clears the record, so
     * getCurrentPlaceId then returns -1. It updates the repository but does not fire
     * currentPlaceIdSubject.
     */
    private fun resetCurrentPlace(tripId: Int) {
        removeCurrentPlace(tripId)
        val places = audioTripDatabase.getAudioPlaces(tripId)
        if (places.isNotEmpty()) {
            val currentPlace = places.first()
            val currentAudioPlaceId = CurrentPlaceId(tripId, currentPlace.itemId)
            currentPlaceIdDatabase.addCurrentPlace(currentAudioPlaceId)
            AudioTripRepository.currentPlaceId.onNext(currentAudioPlaceId.placeId)
        }
    }

    /**
     * Each method reads activeTripId when it is called. Observables returned here stay bound to
     * the trip that was active at that moment.
     */
    inner class ActiveTripManager {

        fun getVisitedPlaces(): List<VisitedPlace> {
            return visitedPlacesDatabase.getVisitedPlaces()
        }

        fun getCurrentPlaceId(): Int {
            return GeneralManager().getCurrentPlaceId(AudioTripRepository.activeTripId)
        }

        fun getCurrentAudioPlace(): AudioPlace? {
            return GeneralManager().getCurrentAudioPlace(AudioTripRepository.activeTripId)
        }

        fun observeAudioTrip(): Observable<AudioTrip> {
            return  GeneralManager().loadAudioTrip(AudioTripRepository.activeTripId)
        }

        fun observeVisitedPlaces(): Observable<List<VisitedPlace>> {
            return GeneralManager().loadVisitedPlaces(AudioTripRepository.activeTripId)
        }

        /**
         * The repository emits an index into the active trip's place list. An index outside that
         * list makes the map throw, which ends this stream with an error.
         */
        fun observeNewAudioPlace(): Observable<AudioPlace> {
            return AudioTripRepository.itemLoaded.map {
                audioTripDatabase.getAudioPlaces(AudioTripRepository.activeTripId)[it]
            }
        }


        /**
         * Emits once on subscription, then whenever visitedPlaceSubject fires. The result is true
         * only for a non-empty trip whose visited count equals its place count, so 3 places with 3
         * visited gives true and 0 places gives false. In this class setActiveTrip and
         * setTripPlaceId fire that subject; Database.addVisitedPlace does not.
         */
        fun observeEndOfAudioTrip(): Observable<Boolean> {
            return visitedPlaceSubject.startWith(true).map {
                val audioPlaces = audioTripDatabase.getAudioPlaces(AudioTripRepository.activeTripId)
                audioPlaces.isNotEmpty() && audioPlaces.size == visitedPlacesDatabase.getVisitedPlaces(AudioTripRepository.activeTripId).size
            }
        }

        fun observeCurrentPlace(): Observable<AudioPlace> {
            return GeneralManager().observableCurrentPlace(AudioTripRepository.activeTripId)
        }

        fun setTripPosition(placeId: Int, previousVisited: Boolean) {
            GeneralManager().setTripPlaceId(AudioTripRepository.activeTripId, placeId, previousVisited)
        }

        fun moveToNextTripPosition(previousVisited: Boolean = true) {
            GeneralManager().moveToNextTripPosition(AudioTripRepository.activeTripId, previousVisited)
        }

        fun addCurrentPlaceToVisited() {
            GeneralManager().addCurrentPlaceToVisited(AudioTripRepository.activeTripId)
        }

    }

    inner class GeneralManager {

        /**
         * startWith makes a new subscriber receive the current list at once, without waiting for
         * the next change signal.
         */
        fun loadAudioTrips(): Observable<List<AudioTrip>> {
            return audioTripSubject.startWith(true).map {
                audioTripDatabase.getAudioTrips()
            }
        }

        /**
         * Uses the first stored record and returns -1 when the trip has none.
         */
        fun getCurrentPlaceId(tripId: Int): Int {
            val currentPlaceIds = currentPlaceIdDatabase.getCurrentPlaces(tripId)
            return if (currentPlaceIds.isNotEmpty()) {
                currentPlaceIds.first().placeId
            } else -1
        }

        /**
         * When there is no current record the lookup searches for itemId -1, which normally yields
         * null.
         */
        fun getCurrentAudioPlace(tripId: Int): AudioPlace? {
            val currentPlaceId = getCurrentPlaceId(tripId)
            return audioTripDatabase
                .getAudioPlaces(tripId)
                .firstOrNull { it.itemId == currentPlaceId }
        }

        /**
         * A missing trip produces no item for that signal instead of a null, and the stream stays
         * open for later signals.
         */
        fun loadAudioTrip(id: Int): Observable<AudioTrip> {
            return audioTripSubject.startWith(true).flatMap {
                val audioTrip = audioTripDatabase.getAudioTrips(id)
                if (audioTrip != null) Observable.just(audioTrip) else Observable.empty()
            }
        }

        fun loadVisitedPlaces(tripId: Int): Observable<List<VisitedPlace>> {
            return visitedPlaceSubject.startWith(true).map {
                visitedPlacesDatabase.getVisitedPlaces(tripId)
            }
        }

        /**
         * With previousVisited, every place before placeId in list order is marked visited. For
         * itemIds [10, 20, 30] and placeId 30, places 10 and 20 are marked. If placeId is not in
         * the list, every place is marked. placeId itself is stored as current without being
         * checked.
         */
        fun setTripPlaceId(tripId: Int, placeId: Int, previousVisited: Boolean) {
            //Find and mark as visited all places before new place id
            if (previousVisited) {
                val places = audioTripDatabase.getAudioPlaces(tripId)
                val previousItemids = mutableListOf<Int>()
                for (place in places) {
                    if (place.itemId == placeId) {
                        break
                    }
                    previousItemids.add(place.itemId)
                }
                previousItemids.forEach {
                    Database().addVisitedPlace(tripId, it)
                }
            }
            removeCurrentPlace(tripId)
            //Add new step
            val currentAudioPlaceId = CurrentPlaceId(tripId, placeId)
            currentPlaceIdDatabase.addCurrentPlace(currentAudioPlaceId)
            // Both signals are needed, because this call can change the current place and the
            // visited list at once.
            currentPlaceIdSubject.onNext(true)
            visitedPlaceSubject.onNext(true)
            AudioTripRepository.currentPlaceId.onNext(currentAudioPlaceId.placeId)

        }


        /**
         * Looks up the current item's position and then marks the first place with that position.
         * That place may differ from the current item only if two places share a position.
         */
        fun addCurrentPlaceToVisited(tripId: Int) {
            val audioPlaces = audioTripDatabase.getAudioPlaces(tripId)
            val currentPlaceIds = currentPlaceIdDatabase.getCurrentPlaces(tripId)
            if (currentPlaceIds.isNotEmpty()) {
                val currentPlaceId = currentPlaceIds.first().placeId
                val currentPosition = audioPlaces.firstOrNull { it.itemId == currentPlaceId }?.position
                val currentPlace = audioPlaces.firstOrNull { it.position == currentPosition}
                currentPlace?.let { Database().addVisitedPlace(tripId, it.itemId)}
            }
        }

        /**
         * Marks the current place visited, then moves to the first place in list order that has a
         * greater position and was not visited in this trip. With positions 1, 2 and 3, current 1
         * and 2 already visited, it moves to 3. If nothing qualifies, the current place stays and
         * is only marked visited. Without a current record nothing happens.
         */
        fun moveToNextTripPosition(tripId: Int, previousVisited: Boolean = true) {
            val audioPlaces = audioTripDatabase.getAudioPlaces(tripId)
            val currentPlaceIds = currentPlaceIdDatabase.getCurrentPlaces(tripId)
            // Only places visited in this trip are skipped.
            val visitedPlaceIds = visitedPlacesDatabase.getVisitedPlaces(tripId).map { it.itemId }
            if (currentPlaceIds.isNotEmpty()) {
                val currentPlaceId = currentPlaceIds.first().placeId
                val currentPosition = audioPlaces.firstOrNull { it.itemId == currentPlaceId }?.position

                currentPosition?.let { position ->
                    val currentPlace = audioPlaces.firstOrNull { it.position == position}
                    currentPlace?.let { Database().addVisitedPlace(tripId, it.itemId)}

                    val availablePlaces = audioPlaces.filter {it.position > position &&
                            !visitedPlaceIds.contains(it.itemId) }
                    if (availablePlaces.isNotEmpty()) {
                        val newPlaceId = availablePlaces.first()
                        setTripPlaceId(tripId, newPlaceId.itemId, previousVisited)
                    }
                }
            }
        }

        /**
         * Emits the current place on subscription and after each currentPlaceIdSubject signal. The
         * result is empty when the trip has no record or the stored id matches none of its places.
         */
        fun observableCurrentPlace(tripId: Int): Observable<AudioPlace> {
            return currentPlaceIdSubject.startWith(true).flatMap {
                val currentPlaceIds = currentPlaceIdDatabase.getCurrentPlaces(tripId)
                if (currentPlaceIds.isNotEmpty()) {
                    val audioPlace = audioTripDatabase
                        .getAudioPlaces(tripId)
                        .firstOrNull{ it.itemId == currentPlaceIds.first().placeId }
                    return@flatMap if (audioPlace != null) {
                        Observable.just(audioPlace)
                    } else {
                        Observable.empty<AudioPlace>()
                    }
                } else {
                    Observable.empty<AudioPlace>()
                }
            }
        }

    }

    inner class Database {

        /**
         * Only the repository is updated here; audioTripSubject is not fired.
         */
        fun removeAudioTrips() {
            val audioTrips = audioTripDatabase.getAudioTrips()
            audioTripDatabase.removeAudioTrips(audioTrips)
            AudioTripRepository.audioTrips.onNext(audioTripDatabase.getAudioTrips())
        }

        /**
         * Current positions are reset first, so every trip points at its first place before its
         * visited records are dropped. Visited records are removed for all trips.
         */
        fun removeVisitedPlaces() {
            clearCurrentPositions()
            val visitedPlaces = visitedPlacesDatabase.getVisitedPlaces()
            visitedPlacesDatabase.removeVisitedPlaces(visitedPlaces.map { it.id })
            AudioTripRepository.visitedPlaces.onNext(visitedPlacesDatabase.getVisitedPlaces())
        }

        /**
         * Deletes every stored trip whose tripId matches, using each record's own id, so
         * duplicates are removed as well.
         */
        fun removeAudioTrip(tripId: Int) {
            audioTripDatabase.getAudioTrips().filter { it.tripId == tripId }.forEach {
                audioTripDatabase.removeAudioTrip(it.id)
            }
            audioTripSubject.onNext(true)
            AudioTripRepository.audioTrips.onNext(audioTripDatabase.getAudioTrips())
        }

        fun removeVisited(tripId: Int, itemId: Int) {
            visitedPlacesDatabase.removeVisitedPlaces(
                visitedPlacesDatabase.getVisitedPlaces(tripId).filter { it.itemId == itemId }.map { it.id })
            AudioTripRepository.visitedPlaces.onNext(visitedPlacesDatabase.getVisitedPlaces())
        }

        fun resetCurrentPosition(tripId: Int) {
            resetCurrentPlace(tripId)
        }

        /**
         * The list is fetched once before the loop. Each trip that has a record ends up pointing
         * at its first place.
         */
        fun clearCurrentPositions() {
            currentPlaceIdDatabase.getCurrentPlaces().forEach {
                currentPlaceIdDatabase.removeCurrentPlace(it)
                resetCurrentPlace(it.tripId)
            }
            currentPlaceIdSubject.onNext(true)
        }

        fun addVisitedPlaceToCurrentTrip(itemId: Int) {
            addVisitedPlace(AudioTripRepository.activeTripId, itemId)
        }

        /**
         * Adds nothing if the trip already has this itemId. This keeps at most one record per trip
         * and item.
         */
        fun addVisitedPlace(tripId: Int, itemId: Int) {
            if (visitedPlacesDatabase.getVisitedPlaces(tripId).filter { it.itemId == itemId }.isEmpty()) {
                val visitedPlace = VisitedPlace(tripId, itemId)
                visitedPlacesDatabase.addVisitedPlace(visitedPlace)
                AudioTripRepository.visitedPlaces.onNext(visitedPlacesDatabase.getVisitedPlaces())
            }
        }

        /**
         * Replaces any trip stored with the same tripId, but leaves its visited places in place.
         * file must be a String for URL and an Int for RESOURCE; any other type throws
         * ClassCastException. The current place is then reset to the first place.
         */
        fun addAudioTrip(tripId: Int, name: String, audioguidePlaceList: List<AudioguidePlace>) {
            removeAudioTrip(tripId)
            val places = mutableListOf<AudioPlace>()
            audioguidePlaceList.forEach {
                val place = AudioPlace(it.name, it.latitude, it.longitude, it.locationRadius, itemId = it.itemId, position = it.position)
                when (it.type) {
                    AudioType.URL -> place.url = it.file as String
                    AudioType.RESOURCE -> place.resourceId = it.file as Int
                }
                places.add(place)
            }
            val audioTrip = AudioTrip(tripId, name)
            places.forEach { audioTrip.audioPlaces.add(it)}
            audioTripDatabase.addAudioTrip(audioTrip)
            resetCurrentPlace(tripId)
            AudioTripRepository.audioTrips.onNext(audioTripDatabase.getAudioTrips())
        }

        /**
         * Does nothing if the trip is not stored. Otherwise it appends the place and saves the
         * trip again, and resetCurrentPlace moves the trip back to its first place.
         */
        fun addAudioPlace(tripId: Int, place: AudioguidePlace) {
            val audioTrip = audioTripDatabase.getAudioTrips(tripId)
            if (audioTrip != null) {
                val audioPlace = AudioPlace(place.name, place.latitude, place.longitude, place.locationRadius, itemId = place.itemId, position = place.position)
                when (place.type) {
                    AudioType.URL -> audioPlace.url = place.file as String
                    AudioType.RESOURCE -> audioPlace.resourceId = place.file as Int
                }
                audioTrip.audioPlaces.add(audioPlace)
                audioTripDatabase.addAudioTrip(audioTrip)
                resetCurrentPlace(tripId)
            }
        }

    }

    inner class Service {

        /**
         * The repository is filled and the mode set before the service starts, so the service
         * finds current data when it begins. If permission is refused, only a toast is shown.
         * Errors from the permission stream are printed and nothing starts.
         */
        fun startLocationService(fragmentActivity: FragmentActivity, audioguideMode: AudioguideMode) {
            val permissionManager = PermissionManager(fragmentActivity)
            permissionManager.getLocationPermission().subscribe({
                if (it) {
                    AudioTripRepository.visitedPlaces.onNext(visitedPlacesDatabase.getVisitedPlaces())
                    AudioTripRepository.audioTrips.onNext(audioTripDatabase.getAudioTrips())
                    AudioTripRepository.currentPlaceId.onNext(ActiveTripManager().getCurrentPlaceId())
                    AudioTripRepository.mode = audioguideMode
                    context.startService(Intent(context, AudioguideService::class.java))
                } else {
                    Toast.makeText(context, R.string.msg_location_required, Toast.LENGTH_LONG).show()
                }
            }, { it.printStackTrace() })
        }

        fun stopLocationService() {
            context.stopService(Intent(context, AudioguideService::class.java))
        }

    }

}
