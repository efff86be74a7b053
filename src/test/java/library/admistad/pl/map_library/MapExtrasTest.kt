/*
 * Exercises map add-ons under Robolectric: the layer picker dialog, the location button's follow
 * and compass states, CompassManager's bearing to a target, and OSMTileProvider's
 * cached-then-remote tile lookup. Each test drives views directly and then idles the main looper,
 * so that posted callbacks have run before the asserts. showMap puts a fresh ControlledMapView
 * into the activity and returns it together with its GoogleMap. fix wraps coordinates in a
 * successful GPS LocationState.
 */
package library.admistad.pl.map_library

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import contentserver.ContentServer
import io.reactivex.subjects.PublishSubject
import java.io.File
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.LayerPicker
import library.admistad.pl.map_library.LocationButton.LocationButton
import library.admistad.pl.map_library.LocationButton.LocationButtonState
import library.admistad.pl.map_library.TileProvider.OsmProvider.OSMTileProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import pl.norririo.library.compass_view.provider.CompassManager
import pl.norririo.library.location_provider_library.location.LocationState

@RunWith(RobolectricTestRunner::class)
class MapExtrasTest {

    /**
     * JUnit makes a new instance of this class for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Runs the tasks queued on the main looper. Without it, map, dialog and subscription callbacks
     * posted there would not have run yet.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun showMap(): Pair<ControlledMapView, GoogleMap> {
        val mapView = ControlledMapView(activity)
        lateinit var map: GoogleMap
        activity.setContentView(mapView)
        mapView.getMapAsync(null)
        // map is assigned only when this callback runs during idle(). Reading it earlier would
        // throw, because the lateinit is still uninitialized.
        mapView.runOnMap { map = it }
        idle()
        return mapView to map
    }

    private fun fix(latitude: Double, longitude: Double) = LocationState.Success(Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude })

    @Test
    fun thePickedLayerIsShownAndRememberedForTheNextMap() {
        val (mapView, map) = showMap()
        // Invoking the picker shows its dialog, which the next lines fetch as the latest dialog.
        LayerPicker(activity, mapView, activity.supportFragmentManager)()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Index 2 is the entry that the asserts expect to give MAP_TYPE_NONE with a single
        // OSMTileProvider overlay.
        dialog.selectedIndex = 2
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        idle()
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.mapType)
        assertEquals(listOf(OSMTileProvider::class), map.tileOverlays.map { it.tileProvider!!::class })

        val (nextMapView, nextMap) = showMap()
        // Here the picker is only built, not invoked, so the overlay on the new map has to come
        // from the earlier choice.
        LayerPicker(activity, nextMapView, activity.supportFragmentManager)
        idle()
        assertEquals(1, nextMap.tileOverlays.size)
    }

    @Test
    fun theLocationButtonFollowsTheLocationThenTurnsTheMapWithTheCompass() {
        val (mapView, map) = showMap()
        val fixes = PublishSubject.create<LocationState>()
        // The button takes its fixes from this subject, so each onNext acts as a new location.
        val button = LocationButton(activity).apply { initialize(mapView) { fixes } }
        button.performClick()
        fixes.onNext(fix(50.9652, 21.5003))
        idle()
        // One click plus a first fix puts the button into following mode.
        assertEquals(LocationButtonState.FOLLOW_LOCATION, button.currentState)
        fixes.onNext(fix(50.9701, 21.4921))
        idle()
        // The camera moves to the newest fix, not to the first one.
        assertEquals(LatLng(50.9701, 21.4921), map.cameraPosition.target)

        val sensors = shadowOf(activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // Registers an accelerometer and a magnetometer, so the compass mode has both kinds of
        // reading to listen to.
        val (gravity, magnetic) = listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD).map { ShadowSensor.newInstance(it).also(sensors::addSensor) }
        button.performClick()
        // Lying flat with its top to the east: north is on the device's left.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, floatArrayOf(0f, 0f, 9.81f)).build())
        // The field's horizontal part points along -x. The asserts expect a map bearing of 90 and
        // a button turned the other way, 360 - 90 = 270.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, floatArrayOf(-20f, 0f, -40f)).build())
        idle()
        assertEquals(LocationButtonState.COMPASS, button.currentState)
        assertEquals(90f, map.cameraPosition.bearing, 0.5f)
        assertEquals(270f, button.rotation, 0.5f)

        button.performClick()
        // A third click ends compass mode, and every sensor listener has been unregistered.
        assertEquals(LocationButtonState.IDLE, button.currentState)
        assertTrue(sensors.listeners.isEmpty())
    }

    @Test
    fun theBearingToATargetIsMeasuredFromNorth() {
        // Grants both location permissions before the location manager is used.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // test() subscribes before the fix arrives, so every angle emitted is recorded. The target
        // is at the fix's latitude, one degree of longitude east of it.
        val angles = CompassManager(activity).observeLocationAngle(50.9652, 22.5003).test()
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix(50.9652, 21.5003).location)
        idle()
        // A degree of longitude due east: the great circle starts a little north of east.
        assertEquals(89.61, angles.values().last(), 0.01)
    }

    @Test
    fun aTileComesFromTheCacheElseFromTheTileServer() {
        val server = ContentServer(File("stubs/contentserver/data"))
        val provider = object : OSMTileProvider() {
            override fun getBaseUrl() = server.baseUrl + "tiles/a/"
        }
        File(Environment.getExternalStorageDirectory(), "Mapy offline/Mapnik/10/568/346.png.tile").apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(1, 2, 3))

        // getTile takes x, y and zoom, which match the zoom/x/y cache path written above, so tile
        // 568, 346 at zoom 10 is served from that file.
        assertArrayEquals(byteArrayOf(1, 2, 3), provider.getTile(568, 346, 10)?.data)
        // Tile 569 has no cache file, so its bytes have to come from the stub server's tile.png.
        assertArrayEquals(File("stubs/contentserver/data/tile.png").readBytes(), provider.getTile(569, 346, 10)?.data)
        // Stops the stub server started for this test.
        server.stop()
    }
}
