/*
 * Tests the location provider's stream with a permission manager bound to one activity. With
 * location granted, a fix simulated on the activity's LocationManager arrives as a Success state
 * and is kept as the last user location. With the request refused, the stream reports
 * PermissionDenied and lets no later fix through.
 */
package pl.norririo.library.location_provider_library.location

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v4.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import io.reactivex.schedulers.Schedulers
import pl.norririo.treespot.krzemiennyszlak.screen.idleUntil
import pl.norririo.library.location_provider_library.extensions.defaultLocationRequest
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

@RunWith(RobolectricTestRunner::class)
class LocationProviderTest {
    private val activity = Robolectric.setupActivity(FragmentActivity::class.java)
    /**
     * Gives the provider the test's activity both as its context and as the owner of its
     * permission manager.
     */
    private val provider = LocationProvider(object : PermissionManagerProvider {
        override fun getActivityContext() = activity
        override fun getPermissionManager() = PermissionManager(activity)
    })

    @Test
    fun aFixOfTheLocationManagerReachesTheStream() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val states = provider.observeUserLocation(defaultLocationRequest()).test()

        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.9; longitude = 21.4 }
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // Idling delivers the fix queued on the main looper to the stream.
        shadowOf(Looper.getMainLooper()).idle()

        val last = states.values().last() as LocationState.Success
        assertEquals(21.4, last.location.longitude, 0.0)
        // The provider keeps the very Success object it emits as the last location, not an equal
        // one.
        assertSame(last, LastLocation.lastUserLocation)
        states.dispose()
    }

    @Test
    fun aRefusedPermissionGivesPermissionDeniedAndNoFix() {
        // Subscribed on a computation thread, so the test thread stays free to idle the main
        // looper until the activity has recorded a permission request.
        val states = provider.observeUserLocation(defaultLocationRequest()).subscribeOn(Schedulers.computation()).test()
        idleUntil { shadowOf(activity).lastRequestedPermission != null }
        val ask = shadowOf(activity).lastRequestedPermission
        // Answers the recorded request with DENIED for each permission it asked for, one result
        // per permission.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // A fix arriving after the refusal; the assertions below show it never becomes a state.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(LocationState.PermissionDenied, states.values().first())
        assertTrue(states.values().none { it is LocationState.Success || it is LocationState.Error })
        states.dispose()
    }
}
