/*
 * attachToActivity has to run before a menu can open, because openMenu returns early while content
 * is null. The state shared by the methods is isOpened, openDirection and swipeAction.
 * dispatchTouchEvent records where a gesture goes down. On a move it picks a swipe action and
 * cancels the children's part of the gesture. On up it runs that action.
 */
package pl.norririo.library.residingmenu

import android.app.Activity
import android.graphics.Rect
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Side menu. Attached to an activity it holds the activity's content above a left and a right menu view
 * (layout -1 means none); opening a menu scales the content towards the other side to show it. A horizontal
 * swipe that starts within the scroll margin of an edge opens that edge's menu, unless its swipe direction is
 * disabled; a swipe back or a tap on the content closes the menu.
 */
class CustomResideMenu(activity: AppCompatActivity, leftLayout: Int, rightLayout: Int) : FrameLayout(activity) {

    /**
     * Menus are added while the view is being built, before attachToActivity adds the content. So
     * the content is drawn on top of them.
     */
    val leftMenuView: View? = inflateMenu(leftLayout, Gravity.START)
    val rightMenuView: View? = inflateMenu(rightLayout, Gravity.END)
    var isOpened = false
        private set
    private var openDirection = DIRECTION_LEFT
    private var content: View? = null
    private var scrollMargin = 0
    private var scaleValue = .5f
    private val disabledSwipeDirections = mutableSetOf<Int>()
    private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var swipeAction: (() -> Unit)? = null

    /**
     * Inflating with this view as root gives FrameLayout.LayoutParams, which is why the cast
     * holds. A layout of -1 yields null, so every later use of a menu is null-checked.
     */
    private fun inflateMenu(layout: Int, gravity: Int): View? = if (layout == -1) null else
        LayoutInflater.from(context).inflate(layout, this, false).also {
            (it.layoutParams as LayoutParams).gravity = gravity
            it.visibility = View.GONE
            addView(it)
        }

    /**
     * Any value other than DIRECTION_RIGHT maps to the left menu.
     */
    private fun menuView(direction: Int) = if (direction == DIRECTION_RIGHT) rightMenuView else leftMenuView

    fun setScrollMargin(margin: Int) {
        scrollMargin = margin
    }

    fun setScaleValue(value: Float) {
        scaleValue = value
    }

    fun setMenuBackground(resource: Int) = setBackgroundResource(resource)

    fun setSwipeDirectionDisable(direction: Int) {
        disabledSwipeDirections += direction
    }

    /**
     * Moves the activity's content into this view and puts this view in its place.
     */
    fun attachToActivity(activity: Activity) {
        // This takes the decor's first child to be the activity content. Adding this view at index
        // 0 puts it back in that same slot.
        val decor = activity.window.decorView as ViewGroup
        val activityContent = decor.getChildAt(0)
        decor.removeView(activityContent)
        addView(activityContent)
        decor.addView(this, 0)
        content = activityContent
    }

    fun openMenu(direction: Int) {
        val menu = menuView(direction) ?: return
        val content = content ?: return
        // 1 - direction gives the other side (0 and 1 swap), so only one menu is visible at a
        // time.
        menuView(1 - direction)?.visibility = View.GONE
        menu.visibility = View.VISIBLE
        openDirection = direction
        // Example with width 1000 and scale 0.5 opening left: the pivot is 1500, so the content's
        // edges 0 and 1000 move to 750 and 1250. That uncovers 0..750 for the left menu. Opening
        // right uses a pivot of -500 and mirrors this.
        content.pivotX = content.width * if (direction == DIRECTION_RIGHT) -.5f else 1.5f
        content.pivotY = content.height / 2f
        content.animate().scaleX(scaleValue).scaleY(scaleValue)
        isOpened = true
    }

    fun closeMenu() {
        isOpened = false
        // The end action checks isOpened again, so a menu opened during the close animation stays
        // visible.
        content?.animate()?.scaleX(1f)?.scaleY(1f)?.withEndAction {
            if (!isOpened) listOfNotNull(leftMenuView, rightMenuView).forEach { it.visibility = View.GONE }
        }
    }

    /**
     * getHitRect gives the rect in this view's coordinates, which match ev.x and ev.y here. With
     * no content the rect stays empty and nothing hits.
     */
    private fun isOnContent(ev: MotionEvent) = Rect().also { content?.getHitRect(it) }.contains(ev.x.toInt(), ev.y.toInt())

    private fun swipeActionFor(dx: Float): (() -> Unit)? = when {
        // While open, only a swipe carrying the content back closes the menu: rightwards for the
        // right menu, leftwards for the left one.
        isOpened -> if ((openDirection == DIRECTION_RIGHT) == (dx > 0)) ::closeMenu else null
        dx > 0 && downX <= scrollMargin && DIRECTION_LEFT !in disabledSwipeDirections && leftMenuView != null ->
            { { openMenu(DIRECTION_LEFT) } }
        dx < 0 && downX >= width - scrollMargin && DIRECTION_RIGHT !in disabledSwipeDirections && rightMenuView != null ->
            { { openMenu(DIRECTION_RIGHT) } }
        else -> null
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                // A down on the shrunk content while a menu is open takes the whole gesture at
                // once. Children never see it, and the up closes the menu.
                swipeAction = if (isOpened && isOnContent(ev)) ::closeMenu else null
                if (swipeAction != null) return true
            }
            MotionEvent.ACTION_MOVE -> if (swipeAction == null) {
                val dx = ev.rawX - downX
                // A move counts only past the touch slop and only when it is more horizontal than
                // vertical. Once swipeAction is set, later moves are consumed without being
                // checked.
                if (abs(dx) > touchSlop && abs(dx) > abs(ev.rawY - downY)) swipeActionFor(dx)?.let {
                    swipeAction = it
                    // Children get a cancelled copy of the event so that any press or scroll they
                    // began is ended.
                    super.dispatchTouchEvent(MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL })
                }
            }
            MotionEvent.ACTION_UP -> swipeAction?.let {
                swipeAction = null
                // The action runs on up, not on move, so each gesture opens or closes a menu at
                // most once.
                it()
                return true
            }
            MotionEvent.ACTION_CANCEL -> swipeAction = null
        }
        // While an action is pending, every event is consumed here and is not passed to children.
        return swipeAction != null || super.dispatchTouchEvent(ev)
    }

    companion object {
        /**
         * The values 0 and 1 are relied on by the 1 - direction in openMenu.
         */
        const val DIRECTION_LEFT = 0
        const val DIRECTION_RIGHT = 1
    }
}
