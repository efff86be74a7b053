/*
 * Walks the place screens as one test in a fixed order, each step from the screen a user would
 * reach it from. First comes the category grid with its child dialog, then the categories screen
 * opened from home. The place list is opened from that screen's first row, and the museum's detail
 * from that list; each of these steps returns the activity the next one starts from. The gallery
 * step builds the church's detail on its own. The screen is 1000dp tall, and the checks read only
 * laid-out rows, so that height bounds what they can see.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.place

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Matrix
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextSwitcher
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pl.norririo.library.audio_manager_library.player.AudioPlayer
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.defaultScreenImplementation.gallery.GalleryActivity
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.listCategory.dialog.CategoryListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.krzemiennyszlak.startApp
import pl.norririo.treespot.treespotframework.extensions.putCategoryType
import pl.norririo.treespot.treespotframework.view.AnimatedSearchView
import java.util.concurrent.TimeUnit

/**
 * The place jobs, each from where the user reaches it. One test: the app's objects (database manager and its
 * state) outlive the App of a test, so a second App in the same sandbox would not load its data again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PlacesTest {
    companion object {
        /**
         * Touching server here initializes it once, before the test runs.
         */
        @JvmStatic @BeforeClass fun serve() { server }
    }

    @Test
    fun placesFromHomeToTheGallery() {
        // Registers a 60 s duration and zero preparation delay for the sound the museum detail
        // plays, so the shadow media player can prepare and run it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl + "media/get/1004"), ShadowMediaPlayer.MediaInfo(60000, 0))
        locate()
        val home = startApp()
        categoryGridOpensTheDialogOfChildrenOrThePlaceList()
        val categories = categoriesShowRecommendedPlacesAndExpandToChildren(open(home, home.findViewById(R.id.intro_places)))
        // The first row, 'Wszystkie', opens the list of all places.
        val detail = placeListShowsDistancesNarrowsByNameAndOpensThePlace(open(categories, categories.findViewById<RecyclerView>(R.id.legacy_category_list).getChildAt(0)))
        placeDetailShowsThePlaceItsContactsSoundTripsAndPlanner(detail)
        aTapOnAPhotoOpensTheGalleryAtIt()
    }

    /** J4, on a fresh install: the screen asks for location, and once it is granted shows distances */
    private fun categoriesShowRecommendedPlacesAndExpandToChildren(categories: Activity): Activity {
        // The permissions are requested coarse first, then fine.
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(categories).lastRequestedPermission.requestedPermissions.toList())
        answerPermission(categories, grant = true)
        locate()
        val pager = categories.findViewById<ViewGroup>(R.id.recommended_items_legacy_pager)
        // The recommended card shows the museum with its address and its distance in metres.
        assertEquals(listOf("Muzeum Krzemienia", "ul. Muzealna 5", "924 m"),
            listOf(R.id.recommended_name, R.id.recommended_address, R.id.recommended_distance_from_user).map { pager.findViewById<TextView>(it).text.toString() })
        assertNotNull(pager.findViewById<ImageView>(R.id.recommended_category_icon).drawable)
        tap(pager.getChildAt(0))
        // The card opens the place with id 102.
        assertEquals(102, next(categories).getIntExtra("item_id", 0))

        val list = categories.findViewById<RecyclerView>(R.id.legacy_category_list)
        assertEquals(listOf("Wszystkie", "Zabytki", "Przyroda"), texts(list))
        // Tapping 'Zabytki' expands its children, 'Kościoły' and 'Muzea', in place right after it.
        list.getChildAt(1).performClick(); idle()
        assertEquals(listOf("Wszystkie", "Zabytki", "Kościoły", "Muzea", "Przyroda"), texts(list))
        // Row 3 is then 'Muzea', which opens category 3.
        list.getChildAt(3).performClick()
        assertEquals(3, next(categories).getIntExtra("category_id", 0))
        return categories
    }

    /** J5 */
    private fun categoryGridOpensTheDialogOfChildrenOrThePlaceList() {
        // The grid is given the place category type and built on its own activity.
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryListActivity::class.java).putExtras(Bundle().putCategoryType(CategoryType.PLACE))
        val grid = Robolectric.buildActivity(CategoryListActivity::class.java, intent).setup().get().also { idle() }
        val list = grid.findViewById<RecyclerView>(R.id.category_list)
        assertEquals(listOf("Zabytki", "Przyroda"), texts(list))
        // 'Przyroda' has no children shown and starts its list at once with category 4.
        list.getChildAt(1).performClick()
        assertEquals(4, next(grid).getIntExtra("category_id", 0))
        // 'Zabytki' opens a dialog of its children instead. Picking 'Muzea' there gives category
        // 3, the same id as the inline expansion.
        list.getChildAt(0).performClick(); idle()
        // The dialog is looked up by tag in the first fragment's child manager.
        val dialog = ((grid as FragmentActivity).supportFragmentManager.fragments[0].childFragmentManager
            .findFragmentByTag("categoryDialog") as DialogFragment).dialog as MaterialDialog
        assertEquals(listOf("Kościoły", "Muzea"), texts(dialog.recyclerView))
        dialog.recyclerView.getChildAt(1).performClick()
        assertEquals(3, next(grid).getIntExtra("category_id", 0))
    }

    /** J6, from "all" */
    private fun placeListShowsDistancesNarrowsByNameAndOpensThePlace(places: Activity): Activity {
        locate()
        val list = places.findViewById<RecyclerView>(R.id.list)
        // Distances under a kilometre show in metres, the others in km.
        assertEquals(listOf("Kościół św. Jana 1 km", "Muzeum Krzemienia 924 m", "Rezerwat Kamienny Las 1 km"),
            (0 until list.childCount).map { list.getChildAt(it) }.map { it.findViewById<TextView>(R.id.item_name).text.toString() + " " + it.findViewById<TextView>(R.id.item_distance_from_user).text })
        places.findViewById<View>(R.id.toolbar_sliding_panel_button).performClick()
        val panel = places.findViewById<View>(R.id.filter_fragment_container).parent as SlidingUpPanelLayout
        // The panel slides with a scroller, so computeScroll is stepped by hand between looper
        // slices until it reaches EXPANDED.
        repeat(10) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); panel.computeScroll() }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.panelState)
        // The second entry of the sort dialog puts the museum, at 924 m, first once the filter
        // button applies it.
        find(panel, "Nazwa")!!.performClick(); idle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView.getChildAt(1).performClick()
        places.findViewById<View>(R.id.filter_button).performClick(); idle()
        assertEquals(listOf("Muzeum Krzemienia", "Kościół św. Jana", "Rezerwat Kamienny Las"), texts(list))

        // 'muz' matches 'Muzeum', so the search ignores case.
        places.findViewById<AnimatedSearchView>(R.id.list_search_view).editText.setText("muz"); idle()
        assertEquals(listOf("Muzeum Krzemienia"), texts(list))
        // Opens the museum, now the only row.
        return open(places, list.getChildAt(0))
    }

    /** J7, the museum */
    private fun placeDetailShowsThePlaceItsContactsSoundTripsAndPlanner(detail: Activity) {
        locate()
        // The distance comes from whichever view the switcher currently shows.
        assertEquals("Muzeum Krzemienia ul. Muzealna 5 924 m", listOf(R.id.item_name, R.id.item_address).joinToString(" ") { detail.findViewById<TextView>(it).text } + " " +
            (detail.findViewById<TextSwitcher>(R.id.item_distance_from_user_switcher).currentView as TextView).text)
        assertNotNull(detail.findViewById<ImageView>(R.id.item_category_icon).drawable)
        // The description may be loaded with or without a base URL, so either load is accepted.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.item_description_web_view)).let { it.lastLoadData?.data ?: it.lastLoadDataWithBaseURL.data }.contains("krzemienia pasiastego"))

        // The info pager holds the tab strip as child 0 and the ViewPager as child 1.
        val info = detail.findViewById<ViewGroup>(R.id.item_info_pager)
        val tabs = info.getChildAt(0) as ViewGroup
        val pages = info.getChildAt(1) as ViewPager
        // For each tab, the action with the same label is clicked. An app screen is recorded by
        // its short class name, an outside intent by its action with its data or first mail
        // address.
        val sent = listOf("Mapa", "Zadzwoń", "Odwiedź", "Napisz").mapIndexed { i, action ->
            tabs.getChildAt(i).performClick(); idle()
            find(pages, action)!!.performClick(); idle()
            next(detail).let { it.component?.shortClassName ?: (it.action + " " + (it.data ?: it.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])) }
        }
        // The map action opens the global map. The call action dials, the visit action views a web
        // address and the write action sends a mail.
        assertEquals(listOf(".screen.map.GlobalMapActivity", "android.intent.action.DIAL tel:+48 41 000 00 02",
            "android.intent.action.VIEW http://muzeum.example.pl", "android.intent.action.SEND muzeum@example.pl"), sent)

        val player = detail.findViewById<AudioPlayer>(R.id.audio_player)
        // blockingFirst reads the current value of the media info observable.
        fun state() = player.mediaManager.getMediaInfoObservable().blockingFirst()
        player.playerButton!!.performClick(); idle()
        assertEquals("RUNNING", state().state.name)
        // Calls the seek bar listener directly with progress 10 and fromUser true, as a drag
        // would.
        shadowOf(player.audioProgress!!).onSeekBarChangeListener.onProgressChanged(player.audioProgress, 10, true); idle()
        // At least 10, since playback may have moved on after the seek.
        assertTrue(player.audioProgress!!.progress >= 10)
        player.playerButton!!.performClick(); idle()
        assertEquals("PAUSED", state().state.name)

        val trips = detail.findViewById<ViewGroup>(R.id.trips_in_place_fragment).findViewById<RecyclerView>(R.id.list)
        assertEquals(listOf("Szlak Krzemienny"), texts(trips))
        trips.getChildAt(0).performClick()
        assertEquals(301, next(detail).getIntExtra("item_id", 0))

        // The planner button toggles the place, and each press shows a message. 'Zobacz' in the
        // first message opens the planner.
        detail.findViewById<View>(R.id.planner).performClick(); ShadowLooper.idleMainLooper()
        assertNotNull(find(detail.window.decorView, "Dodano do planera"))
        find(detail.window.decorView, "Zobacz")!!.performClick()
        assertEquals(".screen.planner.PlannerActivity", next(detail).component!!.shortClassName)
        idle()
        detail.findViewById<View>(R.id.planner).performClick(); ShadowLooper.idleMainLooper()
        assertNotNull(find(detail.window.decorView, "Usunięto z planera"))
        // Collapsing the app bar without animation brings the toolbar's planner item into play,
        // and it adds the place again.
        detail.findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(false, false); idle()
        detail.findViewById<View>(R.id.menu_planner).performClick(); ShadowLooper.idleMainLooper()
        assertNotNull(find(detail.window.decorView, "Dodano do planera"))
    }

    /** J8, the church's second photo, then back to the first */
    private fun aTapOnAPhotoOpensTheGalleryAtIt() {
        // Item 101 is the church.
        val intent = Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity::class.java).putExtra("item_id", 101)
        val detail = Robolectric.buildActivity(ItemDetailActivity::class.java, intent).setup().get().also { idle() }
        val photos = detail.findViewById<ViewGroup>(R.id.item_photo_pager_container).getChildAt(0) as ViewPager
        // Shows the second photo, index 1, before the tap.
        photos.currentItem = 1
        tap(photos)
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, next(detail)).setup().get().also { idle(); Thread.sleep(500); idle() }
        val pager = gallery.findViewById<ViewPager>(R.id.view_pager)
        val images = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<ImageView>(R.id.image_view) }
        // The gallery opens at the tapped photo, index 1, with two images already drawn.
        assertEquals(listOf(1, 2), listOf(pager.currentItem, images.count { it.drawable != null }))
        // The seven events that follow drag right from x 40 to x 280, 20 ms apart, which moves the
        // pager back to page 0.
        val t = SystemClock.uptimeMillis()
        (0..6).forEach { pager.dispatchTouchEvent(MotionEvent.obtain(t, t + it * 20, when (it) { 0 -> MotionEvent.ACTION_DOWN; 6 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }, 40f + it * 40, 100f, 0)) }
        assertEquals(0, pager.currentItem)
        val image = images[0]
        // Reads the horizontal scale of the image matrix.
        fun scale() = FloatArray(9).also { image.imageMatrix.getValues(it) }[Matrix.MSCALE_X]
        val before = scale()
        // Builds an n-pointer touch event at x 100. Pointer 0 sits spread above y 200 and pointer
        // 1 spread below it.
        fun pinch(dt: Long, action: Int, spread: Float, n: Int) = image.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, n,
            Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(n) { MotionEvent.PointerCoords().apply { x = 100f; y = 200f + if (it == 0) -spread else spread } }, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        pinch(200, MotionEvent.ACTION_DOWN, 30f, 1)
        // The second finger goes down at index 1, 60 px from the first. Five moves then widen the
        // gap by 40 px a step, to 260 px, before the finger lifts, so the image zooms in.
        pinch(210, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30f, 2)
        (1..5).forEach { pinch(210L + it * 20, MotionEvent.ACTION_MOVE, 30f + it * 20, 2) }
        pinch(330, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130f, 2)
        assertTrue(scale() > before)
    }
}
