/*
 * Robolectric tests of the audioguide manager. Each test stores a trip through the manager's
 * database facade and makes it active. In the first test, the location service started by the
 * manager is built by hand and fed simulated GPS fixes, and each place it reports arrives on the
 * shared itemLoaded stream. That test checks the reports in ordered and unordered mode, and the
 * second checks that each trip keeps its own current position through moves and resets. The stand
 * helper needs the service field to be set first.
 */
package pl.norririo.library.audio_manager_library

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.audio_manager_library.service.AudioTripRepository
import pl.norririo.library.audio_manager_library.service.AudioguideMode
import pl.norririo.library.audio_manager_library.service.AudioguideService

@RunWith(RobolectricTestRunner::class)
class AudioguideTest {
    private val activity = Robolectric.setupActivity(FragmentActivity::class.java)
    private val manager = AudioguideManager(activity)
    /**
     * The museum and the church lie about 790 m apart, so none of the fixes below is near both.
     */
    private val museum = AudioguidePlace(AudioType.URL, "http://localhost/media/get/1004", "Muzeum", 102, 1, 50.9652, 21.5003, 30.0)
    private val church = AudioguidePlace(AudioType.RESOURCE, 1, "Kościół", 101, 2, 50.9701, 21.4921, 30.0)
    private lateinit var service: AudioguideService

    /**
     * Advances the main looper's clock two seconds and stamps a fix with the current elapsed
     * realtime, so each fix is later than the one before. It then hands the fix to the service's
     * own LocationManager and idles, so the queued location callbacks run.
     */
    private fun stand(latitude: Double, longitude: Double) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val fix = Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() }
        shadowOf(service.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theServiceReportsThePlaceWhoseRadiusIsEnteredInOrderOrNot() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        manager.Database().addAudioTrip(7, "Szlak Krzemienny", listOf(museum, church))
        manager.setActiveTrip(7)
        assertEquals(listOf("Muzeum", "Kościół"), manager.ActiveTripManager().observeAudioTrip().blockingFirst().audioPlaces.map { it.name })
        // Subscribed before the service starts, so the report from the very first fix is recorded
        // too.
        val reported = AudioTripRepository.itemLoaded.test()

        manager.Service().startLocationService(activity, AudioguideMode.WITH_ORDER)
        // Robolectric only records a started service, so the service is built from the intent the
        // manager sent and created here.
        service = Robolectric.buildService(AudioguideService::class.java, shadowOf(activity).nextStartedService).create().get()
        // This fix is about 13 m from the church, but in ordered mode the museum comes first, so
        // nothing is reported yet; the museum fix, about 11 m away, then reports 0.
        stand(50.9702, 21.4922)
        stand(50.9653, 21.5003)
        manager.ActiveTripManager().moveToNextTripPosition()
        stand(50.9702, 21.4922)
        // The church reports its position, 1, only after the trip has been moved on to it.
        assertEquals(listOf(0, 1), reported.values())

        // Clears the visited places and switches the running service to unordered mode through the
        // repository's shared mode field.
        manager.Database().removeVisitedPlaces()
        AudioTripRepository.mode = AudioguideMode.WITHOUT_ORDER
        // This point is about 430 m from the church and 370 m from the museum, so it reports
        // nothing; the church fix then adds a second 1.
        stand(50.9671, 21.4960)
        stand(50.9701, 21.4921)
        assertEquals(listOf(0, 1, 1), reported.values())
    }

    @Test
    fun aResetTripStartsAgainAtItsFirstPlaceAndEachTripKeepsItsOwn() {
        manager.Database().addAudioTrip(7, "Szlak Krzemienny", listOf(museum, church))
        manager.Database().addAudioTrip(8, "Szlak Leśny", listOf(church.copy(itemId = 103, name = "Rezerwat")))
        manager.setActiveTrip(7)
        manager.ActiveTripManager().moveToNextTripPosition()
        // Trip 7 was moved one place on and is reset here, so its current place is the museum
        // again; trip 8 was never moved and still offers its only place.
        manager.Database().resetCurrentPosition(7)

        assertEquals("Muzeum", manager.ActiveTripManager().observeCurrentPlace().blockingFirst().name)
        assertEquals(listOf("Rezerwat"), manager.GeneralManager().observableCurrentPlace(8).take(1).test().values().map { it.name })
        // A place visited in one trip is still the next place of another.
        manager.Database().addAudioTrip(9, "Szlak Kościelny", listOf(museum.copy(itemId = 103), church))
        // Trip 7 is moved past both its places, and trip 9 is moved once, so trip 9 stands at its
        // second place, the church.
        manager.GeneralManager().moveToNextTripPosition(7)
        manager.GeneralManager().moveToNextTripPosition(7)
        manager.GeneralManager().moveToNextTripPosition(9)
        assertEquals(listOf("Kościół"), manager.GeneralManager().observableCurrentPlace(9).take(1).test().values().map { it.name })
    }
}
