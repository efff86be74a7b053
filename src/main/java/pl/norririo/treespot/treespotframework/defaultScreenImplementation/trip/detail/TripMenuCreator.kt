/*
 * Builds a floating action menu around an anchor view from sub-buttons registered under string
 * ids, then lets callers dim, enable or attach click handlers to each button by id. Call
 * createSubActionButton for every id before createMenu, because createMenu reads subActionButtons
 * once and later buttons never join the menu. setActive and setClickListener do nothing for an
 * unknown id. Unless the caller supplies a listener, opening and closing the menu rotates the
 * anchor view.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import library.amistad.pl.floating_menu.library.FloatingActionMenu
import library.amistad.pl.floating_menu.library.SubActionButton

import org.jetbrains.anko.dip

import pl.norririo.treespot.core.extensions.halfRotateAnimation

open class TripMenuCreator (val context : Context) {

    var menu : FloatingActionMenu? = null
    /**
     * Keyed by button id, so registering the same id twice replaces the earlier button. The menu
     * adds buttons in HashMap iteration order, not in registration order.
     */
    val subActionButtons : HashMap<String, SubActionButton> = HashMap<String, SubActionButton>()

    companion object {
        const val CHART_BUTTON_ID = "CHART_BUTTON"
        const val PHOTO_BUTTON_ID = "PHOTO_BUTTON"
        const val POI_BUTTON_ID = "POI_BUTTON"
    }

    open fun createSubActionButton(drawableId : Int, id : String) {
        val builder = SubActionButton.Builder(context)
        val itemIcon = ImageView(context)
        // Each button is a square 50 dp on a side, converted to pixels.
        val buttonSize = context.dip(50)
        val params = FrameLayout.LayoutParams(buttonSize, buttonSize)
        itemIcon.setImageResource(drawableId)
        val actionButton = builder.setContentView(itemIcon).setLayoutParams(params).build()

        subActionButtons.put(id, actionButton)
    }

    /**
     * Assumes the icon is the button's first child. By default an inactive icon is tinted white at
     * alpha 120 of 255. Clickability follows active either way.
     */
    fun setActive(id : String, active : Boolean, inactiveColor: Int = Color.argb(120, 255, 255, 255)) {
        val button = subActionButtons.get(id)
        if (!active) {
            (button?.getChildAt(0) as? ImageView)?.setColorFilter(inactiveColor)
        } else {
            (button?.getChildAt(0) as? ImageView)?.clearColorFilter()
        }
        button?.isClickable = active
    }

    fun setClickListener(id : String, onClick: (SubActionButton) -> Unit) {
        val button = subActionButtons.get(id)
        button?.setOnClickListener { onClick.invoke(button) }
    }

    fun createMenu(menuRadius : Int, toAttach : View, onStateChangeListener: FloatingActionMenu.MenuStateChangeListener? = null) {
        // Only the first call builds the menu. Later calls are ignored, even with a different
        // radius or anchor.
        if (menu != null) {
            return
        }
        val builder = FloatingActionMenu.Builder(context)
        subActionButtons.values.forEach {
            builder.addSubActionView(it)
        }
        builder.setRadius(context.dip(menuRadius))
        // A caller-supplied listener replaces the default rotation entirely.
        menu = builder.attachTo(toAttach).setStateChangeListener(onStateChangeListener
                ?: object : FloatingActionMenu.MenuStateChangeListener {

            override fun onMenuOpened(menu: FloatingActionMenu, animated: Boolean) {
                // The rotation takes 500 ms when animated and is instant otherwise; onMenuClosed
                // uses the same rule.
                val duration : Long = if (animated) 500 else 0
                toAttach.halfRotateAnimation(true, duration)
            }

            override fun onMenuClosed(menu: FloatingActionMenu, animated: Boolean) {
                val duration : Long = if (animated) 500 else 0
                toAttach.halfRotateAnimation(false, duration)
            }
        }).build()
    }
}
