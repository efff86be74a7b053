/*
 * Tests the routing code in three parts. It loads trip segments from the app's zipped GPX asset
 * and checks the tap search over them. It builds a navigation graph by hand as a square of four
 * trails and checks that the shorter way is chosen. It also checks how the audio manager schedules
 * turn and off-route sounds along a route.
 */
package pl.norririo.treespot.core_framework.router

import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.extensions.distanceToPoint
import pl.norririo.treespot.core_framework.gpx.GpxConverter
import pl.norririo.treespot.core_framework.router.gpx.GpxHelper
import pl.norririo.treespot.core_framework.router.navigation.AudioManager
import pl.norririo.treespot.core_framework.router.navigation.NavigationState
import pl.norririo.treespot.core_framework.router.navigation.RouteCommand
import pl.norririo.treespot.core_framework.router.navigation.RouteFinder
import pl.norririo.treespot.core_framework.router.navigation.RouteSoundSet
import pl.norririo.treespot.core_framework.router.navigation.RouteSoundType
import pl.norririo.treespot.core_framework.router.navigation.RoutePointType.CROSS
import pl.norririo.treespot.core_framework.router.navigation.RoutePointType.FINISH
import pl.norririo.treespot.core_framework.router.navigation.RoutePointType.NORMAL
import pl.norririo.treespot.core_framework.router.navigation.RoutePointType.START
import pl.norririo.treespot.core_framework.router.navigation.RoutePointType.TURN

@RunWith(RobolectricTestRunner::class)
class RouterTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each test starts with the shared application object pointing at its own Robolectric
     * application.
     */
    @Before
    fun setApplication() {
        BaseTreespotApplication.application = app
    }

    @Test
    fun tripTracksOfTheAppsGpxZipBecomeSegmentsThatATapOnTheMapFinds() {
        // Unpacks the GPX files first; the segments are then read from them by trip id.
        GpxHelper.unzipGpxAssets(app, "gpx.zip")
        val segments = listOf(301, 302).flatMap { GpxConverter.loadSegmentsFromGpx(app, it) }

        assertEquals(listOf(301, 302), segments.map { it.id })
        // Trip 301's track has 7 points and trip 302's has 5.
        assertEquals(listOf(7, 5), segments.map { it.currentPoints.size })
        assertEquals(Color.rgb(198, 40, 40), segments[1].color)
        assertEquals(302, segments[1].lastPoint.segmentId)
        assertEquals(241.0, segments[1].lastPoint.elevation, 0.0)

        val router = BasicRouter(segments)
        // Beside the forest trail, closer to it than to the loop starting at the museum.
        val clicked = router.findClickedSegment(LatLng(50.9640, 21.5013), null)
        assertEquals(listOf(302), clicked.segmentIds)
        // The closest point is checked to 1e-5 degrees, about a metre.
        assertEquals(50.96384, clicked.closestPoint.latitude, 1e-5)
        assertEquals(21.50121, clicked.closestPoint.longitude, 1e-5)
        // A tap about 38 km away matches no segment.
        assertTrue(router.findClickedSegment(LatLng(51.2, 21.9), null).segmentIds.isEmpty())
    }

    @Test
    fun navigationRouterTakesTheShorterWayRoundASquareOfTrails() {
        // Nodes 1..4 are the corners; segment 1x runs from node x to the next one, 14 round a bend.
        val tracks = mapOf(
            11 to listOf(50.960 to 21.490, 50.960 to 21.492, 50.960 to 21.496, 50.960 to 21.500),
            12 to listOf(50.960 to 21.500, 50.970 to 21.500),
            13 to listOf(50.970 to 21.500, 50.970 to 21.492, 50.970 to 21.490),
            14 to listOf(50.970 to 21.490, 50.965 to 21.487, 50.960 to 21.490))
        // Each node sits at the first point of its track, with ids 1 to 4 taken from segment ids
        // 11 to 14.
        val nodes = tracks.map { (id, track) -> RouteNode(LatLng(track[0].first, track[0].second), id = id - 10) }
        // Every point has id 0 and the segment it lies on; a corner point appears once in each of
        // the two tracks that meet there.
        val points = tracks.flatMap { (id, track) -> track.map { RoutePoint(it.first, it.second, id = 0, segmentId = id) } }
        val segments = tracks.map { (id, track) ->
            RouteSegment(id = id).apply {
                startNodeId = id - 10
                // Ends each segment at the next corner, wrapping round: for 14, (14 - 10) % 4 + 1
                // = 1.
                endNodeId = (id - 10) % 4 + 1
                // The weight is the track's length, the sum of distances between consecutive
                // points.
                weight = track.zipWithNext { a, b -> distanceToPoint(LatLng(a.first, a.second), LatLng(b.first, b.second)) }.sum()
            }
        }
        val router = NavigationRouter(RouterIngredients(points, nodes, segments, hashMapOf()))

        // Start near node 1 on segment 11, destination near node 4 on segment 13: round by nodes 1 and 4.
        val route = router.findRoute(LatLng(50.9602, 21.4921), LatLng(50.9698, 21.4921))!!
        // Going round by nodes 1 and 4 is about 0.14 + 1.19 + 0.14 ≈ 1.47 km. The other way, along
        // 11, 12 and 13, is about 0.56 + 1.11 + 0.56 ≈ 2.23 km. The route starts and ends at the
        // track points nearest the two positions.
        assertEquals(listOf(50.960 to 21.492, 50.960 to 21.490, 50.965 to 21.487, 50.970 to 21.490, 50.970 to 21.492, 50.970 to 21.492),
            route.points.map { it.latitude to it.longitude })
        // Corners passed on the way are CROSS, other track points NORMAL, and the ends START and
        // FINISH.
        assertEquals(listOf(START, CROSS, NORMAL, CROSS, NORMAL, FINISH), route.points.map { it.type })
        // Both ends on one stretch of segment 11, as navigation along a trip routes: straight, past no corner of it.
        val straight = RouteFinder(router.segments).findRouteInTrip(LatLng(50.9601, 21.4930), LatLng(50.9601, 21.4950))
        // Rounding to three decimals compares only the two ends, 21.493 and 21.495; the track
        // point at 21.496 lies past the end and is not part of the route.
        assertEquals(listOf(21.493, 21.495), straight.points.map { Math.round(it.longitude * 1000) / 1000.0 })
    }

    @Test
    fun navigationSoundsComeAfterShortStepsAndOnceAfterTheWalkerLeftTheRoute() {
        val turn = RouteSoundSet(RouteCommand(TURN, 0.0, 90.0), RouteSoundType.NO_SOUND).apply { distanceAtRoute = 40.0 }
        val audio = AudioManager(listOf(turn))
        // Steps of 10 m reach the turn 40 m along; leaving the route before it is heard puts it off until the
        // walker is back, and then it is heard once.
        listOf(10.0, 20.0, 30.0, 40.0).forEach { audio.updateAudio(NavigationState.NAVIGATING, it) }
        // Leaving the route yields only the off-route sound, not the turn already reached at 40 m.
        audio.updateAudio(NavigationState.OUT_OF_ROUTE, 60.0)
        assertEquals(listOf(listOf(RouteSoundType.OUT_OF_ROUTE)), audio.getAudio().map { it.soundsCollection })
        audio.updateAudio(NavigationState.NAVIGATING, 80.0)
        // Back on the route at 80 m, the postponed turn is the only sound.
        assertEquals(listOf(turn), audio.getAudio())
    }
}
