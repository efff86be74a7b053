package pl.norririo.treespot.krzemiennyszlak.screen.place

import android.app.Activity
import android.content.Intent
import android.graphics.Matrix
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.os.Bundle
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
        @JvmStatic @BeforeClass fun serve() { server }
    }

    @Test
    fun placesFromHomeToThePlace() {
        locate()
        val home = startApp()
        categoryGridOpensTheDialogOfChildrenOrThePlaceList()
        val categories = categoriesShowRecommendedPlacesAndExpandToChildren(open(home, home.findViewById(R.id.intro_places)))
        placeListShowsDistancesNarrowsByNameAndOpensThePlace(open(categories, categories.findViewById<RecyclerView>(R.id.legacy_category_list).getChildAt(0)))
    }

    /** J4 */
    private fun categoriesShowRecommendedPlacesAndExpandToChildren(categories: Activity): Activity {
        locate()
        val pager = categories.findViewById<ViewGroup>(R.id.recommended_items_legacy_pager)
        assertEquals(listOf("Muzeum Krzemienia", "ul. Muzealna 5", "924 m"),
            listOf(R.id.recommended_name, R.id.recommended_address, R.id.recommended_distance_from_user).map { pager.findViewById<TextView>(it).text.toString() })
        assertNotNull(pager.findViewById<ImageView>(R.id.recommended_category_icon).drawable)
        tap(pager.getChildAt(0))
        assertEquals(102, next(categories).getIntExtra("item_id", 0))

        val list = categories.findViewById<RecyclerView>(R.id.legacy_category_list)
        assertEquals(listOf("Wszystkie", "Zabytki", "Przyroda"), texts(list))
        list.getChildAt(1).performClick(); idle()
        assertEquals(listOf("Wszystkie", "Zabytki", "Kościoły", "Muzea", "Przyroda"), texts(list))
        list.getChildAt(3).performClick()
        assertEquals(3, next(categories).getIntExtra("category_id", 0))
        return categories
    }

    /** J5 */
    private fun categoryGridOpensTheDialogOfChildrenOrThePlaceList() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryListActivity::class.java).putExtras(Bundle().putCategoryType(CategoryType.PLACE))
        val grid = Robolectric.buildActivity(CategoryListActivity::class.java, intent).setup().get().also { idle() }
        val list = grid.findViewById<RecyclerView>(R.id.category_list)
        assertEquals(listOf("Zabytki", "Przyroda"), texts(list))
        list.getChildAt(1).performClick()
        assertEquals(4, next(grid).getIntExtra("category_id", 0))
        list.getChildAt(0).performClick(); idle()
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
        assertEquals(listOf("Kościół św. Jana 1 km", "Muzeum Krzemienia 924 m", "Rezerwat Kamienny Las 1 km"),
            (0 until list.childCount).map { list.getChildAt(it) }.map { it.findViewById<TextView>(R.id.item_name).text.toString() + " " + it.findViewById<TextView>(R.id.item_distance_from_user).text })
        places.findViewById<AnimatedSearchView>(R.id.list_search_view).editText.setText("muz"); idle()
        assertEquals(listOf("Muzeum Krzemienia"), texts(list))

        places.findViewById<View>(R.id.toolbar_sliding_panel_button).performClick()
        val panel = places.findViewById<View>(R.id.filter_fragment_container).parent as SlidingUpPanelLayout
        repeat(10) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); panel.computeScroll() }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.panelState)
        return open(places, list.getChildAt(0))
    }
}
