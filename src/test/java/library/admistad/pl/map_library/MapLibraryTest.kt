/*
 * Tests clustering, tap clouds, camera fitting and offline tile listing on a ControlledMapView
 * under Robolectric. Before each test, the Rx computation scheduler is swapped for a trampoline so
 * background work runs at once on the calling thread. The GoogleMap is then captured by idling the
 * main looper, and after each test the Rx hooks are reset. tap sends a down and an up event at one
 * screen point and then idles, so click handlers have run by the time it returns.
 */
package library.admistad.pl.map_library

import android.graphics.Point
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.Cloud.BaseCloudView
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.Cluster
import library.admistad.pl.map_library.Clustering.ClusterItem
import library.admistad.pl.map_library.Clustering.DefaultCachedIconGenerator
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.Poi.PoiCreator
import library.admistad.pl.map_library.downloader.OsmOfflineMapsUpdater

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapLibraryTest {

    /**
     * A minimal ClusterItem. position turns its coordinates into a LatLng for projection lookups.
     */
    class Place(override val latitude: Double, override val longitude: Double) : ClusterItem {
        override val title = ""
        override val snippet = ""
        val position get() = LatLng(latitude, longitude)
    }

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val mapView = ControlledMapView(activity)
    private lateinit var map: GoogleMap

    @Before
    fun showMap() {
        // With the trampoline, clustering finishes inside setItems and idle() instead of on
        // another thread.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        activity.setContentView(mapView)
        mapView.getMapAsync(null)
        mapView.runOnMap { map = it }
        idle()
    }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tap(point: Point) {
        val time = SystemClock.uptimeMillis()
        // Down and up share one time stamp, so the pair reads as an instant tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, point.x.toFloat(), point.y.toFloat(), 0))
        }
        idle()
    }

    @Test
    fun poiCreatorClustersItemsAndPassesMarkerTaps() {
        // Four places 0.0001 degrees of latitude apart (about 11 m each) are expected to merge
        // into one cluster at zoom 8.
        val near = List(4) { Place(50.0 + it * 0.0001, 20.0) }
        val far = Place(50.5, 20.5)
        val selected = ArrayList<Place>()
        val adapter = object : AbstractClusterInfoAdapter<Place>(activity) {
            override fun getInfoWindow(marker: Marker, itemFromMarker: Place?): View? = null
            override fun getInfoContents(marker: Marker, itemFromMarker: Place?): View? = null
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(50.25, 20.25), 8f))
        PoiCreator(mapView, activity, adapter, 4, onItemSelected = { item, _ -> selected += item }, onMarkerClick = { true },
                iconGenerator = DefaultCachedIconGenerator(activity)).setItems(near + far)
        idle()

        // A marker tagged with a Cluster counts its items, and any other marker counts as 1. A
        // result of [4, 1] means the four near places became one cluster and the far place stayed
        // single.
        assertEquals(listOf(4, 1), map.markers.map { (it.tag as? Cluster<*>)?.items?.size ?: 1 }.sortedDescending())
        // Tapping the far marker's screen point must report exactly that place to onItemSelected.
        tap(map.projection.toScreenLocation(far.position))
        assertEquals(listOf(far), selected)

        // Zooming in by 10, to level 18, spreads the near places apart, so all five show as single
        // markers.
        map.moveCamera(CameraUpdateFactory.zoomBy(10f))
        idle()
        assertEquals(5, map.markers.size)
    }

    @Test
    fun cloudOpensAtTheTappedTrailAndReportsThePickedItem() {
        val trail = listOf(LatLng(50.0, 20.0), LatLng(50.01, 20.02), LatLng(50.02, 20.01))
        var picked: String? = null
        val cloudView = object : BaseCloudView<String>(mapView.cloudContainer) {
            override fun getDuration() = 0L
            override fun prepareView(item: String) = TextView(activity).apply { text = item }
        }
        // The second item ends up at child index 1 of the cloud, and that is the child clicked
        // below.
        cloudView.setItems(listOf("Szlak czerwony", "Szlak zielony"))
        cloudView.setOnItemSelectedListener(object : AbsCloudView.OnItemSelectedListener<String> {
            override fun onItemSelected(cloud: AbsCloudView.Cloud<String>, item: String) {
                picked = item
                cloud.remove()
            }
        })
        // On a map click, the cloud opens at the trail point nearest the tapped position, measured
        // as a plain distance in degrees.
        mapView.addOnMapClickAction(onMapClickAction = { _, latLng ->
            mapView.showCloud(trail.minByOrNull { Math.hypot(it.latitude - latLng.latitude, it.longitude - latLng.longitude) }!!, cloudView)
            true
        })
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(50.01, 20.01), 12f))
        val point = map.projection.toScreenLocation(trail[1])
        // The tap lands 3 px right of and 2 px above trail[1], which is still the nearest point,
        // so the cloud anchors exactly there.
        tap(Point(point.x + 3, point.y - 2))

        val cloud = mapView.cloudContainer.getChildAt(0) as LinearLayout
        // Within 1 px, the cloud is centred on the point horizontally, and its bottom edge sits on
        // the point.
        assertEquals(point.x.toFloat(), cloud.x + cloud.width / 2f, 1f)
        assertEquals(point.y.toFloat(), cloud.y + cloud.height, 1f)
        // Clicking the second child reports its item, and the listener's cloud.remove() then
        // empties the container.
        cloud.getChildAt(1).performClick()
        assertEquals("Szlak zielony", picked)
        assertEquals(0, mapView.cloudContainer.childCount)
    }

    @Test
    fun cameraUpdateCreatorFitsThePointsOrFallsBackToTheDefault() {
        // The fallback update that the creator is given.
        val default = SafeCameraUpdate.createFromSafe(CameraUpdateFactory.newLatLngZoom(LatLng(52.0, 21.0), 6f))
        val creator = CameraUpdateCreator(default)
        val points = listOf(LatLng(50.0, 19.8), LatLng(50.1, 20.1), LatLng(49.95, 20.0))
        map.safeUpdate(creator.getCameraUpdate(30, points), false)

        val xs = points.map { map.projection.toScreenLocation(it).x }
        val ys = points.map { map.projection.toScreenLocation(it).y }
        // Every fitted point lies inside the 30 px padding, with 1 px of slack for rounding.
        assertTrue(xs.all { it in 29..mapView.width - 29 } && ys.all { it in 29..mapView.height - 29 })
        // At least one point touches the left or the top padding edge, so the fit is tight and not
        // just a view that happens to contain the points.
        assertTrue(xs.minOrNull()!! <= 31 || ys.minOrNull()!! <= 31)
        // An empty point list returns the very same default instance, which is checked by
        // identity.
        assertSame(default, creator.getCameraUpdate(30, emptyList()))
    }

    @Test
    fun offlineMapsUpdaterListsTheTilesOfABox() {
        val bounds = LatLngBounds(LatLng(50.0116, 19.8564), LatLng(50.1046, 20.0828))
        // The template takes a subdomain, then zoom, x and y. Tiles are listed for zooms 9 through
        // 10.
        val updater = OsmOfflineMapsUpdater("http://%s.tile.openstreetmap.org/%d/%d/%d.png", "Mapnik", bounds, 9, 10)

        // At zoom 10, x runs from (19.8564 + 180) / 360 × 1024 ≈ 568.5 to (20.0828 + 180) / 360 ×
        // 1024 ≈ 569.1, so 568 to 569. With y spanning 346 to 347 that makes four tiles, and zoom
        // 9 halves them to the single tile 284, 173.
        assertEquals(listOf(
                "http://b.tile.openstreetmap.org/9/284/173.png",
                "http://c.tile.openstreetmap.org/10/568/346.png",
                "http://a.tile.openstreetmap.org/10/568/347.png",
                "http://a.tile.openstreetmap.org/10/569/346.png",
                "http://b.tile.openstreetmap.org/10/569/347.png"), updater.mapTileUrlList)
    }
}
