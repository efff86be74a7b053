/*
 * Foreground logic that turns location fixes into audio place triggers. onCreate mirrors the
 * repository's current place, the active trip and its visited places into local fields. It then
 * polls location about once a second. Each successful fix runs every place of the trip through a
 * radius check, an order check and a visited check. Passing places are announced by index on
 * AudioTripRepository.itemLoaded.
 */
package pl.norririo.library.audio_manager_library.service

import android.arch.lifecycle.LifecycleService
import android.content.Context
import android.location.Location

import com.google.android.gms.location.LocationRequest

import io.reactivex.disposables.CompositeDisposable

import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.VisitedPlace
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

class AudioguideService : LifecycleService(), PermissionManagerProvider {
    override fun getActivityContext(): Context {
        return this
    }

    override fun getPermissionManager(): PermissionManager? {
        return null
    }

    private var audioTrip: AudioTrip? = null
    /**
     * This holds an item id compared against AudioPlace.itemId, not a list index. It stays 0 until
     * the repository emits.
     */
    private var currentPlaceId: Int = 0
    /**
     * Lazy creation delays building the provider until onCreate first subscribes to it.
     */
    private val locationProvider: LocationProvider by lazy { LocationProvider(this) }
    private val visitedPlaces: MutableList<VisitedPlace> = mutableListOf()
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()

        compositeDisposable.add(
            AudioTripRepository.currentPlaceId.subscribe({
                currentPlaceId = it
            }, {
                throw it
            })
        )
        compositeDisposable.add(AudioTripRepository.audioTrips.subscribe({
            // Only the first trip whose id matches activeTripId is kept. activeTripId is read at
            // emission time. If nothing matches, the previously loaded trip stays in place.
            it.filter { it.tripId == AudioTripRepository.activeTripId }.let {
                if (it.isNotEmpty()) {
                    audioTrip = it.first()
                }
            }
        }, {
            throw it
        }))

        compositeDisposable.add(AudioTripRepository.visitedPlaces.subscribe({
            val newVisitedPlaces = it.filter { it.tripId == AudioTripRepository.activeTripId }
            // The list is a val, so its contents are replaced in place rather than reassigned.
            visitedPlaces.clear()
            visitedPlaces.addAll(newVisitedPlaces)
        }, {
            throw it
        }))


        // The interval is in milliseconds, so this requests a fix roughly every second.
        val locationRequest = LocationRequest.create().setInterval(1000)
        compositeDisposable.add(
            locationProvider.observeUserLocation(locationRequest).subscribe({
                when (it) {
                    is LocationState.Success -> {
                        // A single fix can announce several places. An unvisited place inside its
                        // radius is re-announced on every fix until it shows up in visitedPlaces.
                        audioTrip?.let { trip ->
                            for ((index, audioPlace) in trip.audioPlaces.withIndex()) {
                                if (checkLocation(it.location, audioPlace)) {
                                    if (checkOrder(audioPlace)) {
                                        if (!isVisited(audioPlace)) {
                                            AudioTripRepository.itemLoaded.onNext(index)
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }, {
                throw it
            })
        )
    }

    private fun checkOrder(newAudioPlace: AudioPlace): Boolean {
        val checkOrderResult = when (AudioTripRepository.mode) {
            AudioguideMode.WITH_ORDER -> {
                // The let block always yields a Boolean, so the elvis true applies only when no
                // trip is loaded.
                audioTrip?.let {
                    val newAudioPlaceIndex =
                        it.audioPlaces.indexOfFirst { it.itemId == newAudioPlace.itemId }

                    val currentAudioPlaceIndex =
                        it.audioPlaces.indexOfFirst { it.itemId == currentPlaceId }


                    // With no current place yet, only the first place of the trip is allowed
                    if (currentAudioPlaceIndex == -1) {
                        newAudioPlaceIndex == 0
                    } else {
                        // Example with trip item ids [5, 7, 9] and currentPlaceId 7: index 1 is
                        // current, so place 7 passes and place 9 fails. With currentPlaceId 0 and
                        // no item 0, only place 5 at index 0 passes.
                        newAudioPlaceIndex == currentAudioPlaceIndex
                    }

                } ?: true
            }
            AudioguideMode.WITHOUT_ORDER -> true
        }

        return checkOrderResult
    }

    private fun isVisited(audioPlace: AudioPlace): Boolean {
        // This is a linear scan matching on itemId alone.
        return visitedPlaces.any { it.itemId == audioPlace.itemId }
    }

    private fun checkLocation(currentLocation: Location, audioPlace: AudioPlace): Boolean {
        // A place missing either coordinate can never trigger.
        val audioPlaceLatitude = audioPlace.latitude ?: return false
        val audioPlaceLongitude = audioPlace.longitude ?: return false
        val audioPlaceLocation = Location("audioPlace")
        audioPlaceLocation.latitude = audioPlaceLatitude
        audioPlaceLocation.longitude = audioPlaceLongitude

        val distance = currentLocation.distanceTo(audioPlaceLocation)
        // distanceTo gives metres, and the comparison is inclusive, so standing exactly on the
        // radius still counts.
        return distance <= audioPlace.locationRadius
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every subscription while leaving the container usable.
        compositeDisposable.clear()
    }

}
