/*
 * Places sub-action views on a quarter circle around the centre of the attached main view. It adds
 * them to the main view's parent on open and removes them on close. The constructor takes over the
 * main view's click listener, so each tap toggles the menu. The Builder's build needs attachTo
 * first, since mainView is lateinit.
 */
package library.amistad.pl.floating_menu.library

import android.content.Context
import android.view.View
import android.view.ViewGroup

import kotlin.math.cos
import kotlin.math.sin

/**
 * Sub-action views that open on a quarter circle left of and above the view the menu is attached
 * to, in that view's parent; a tap on that view opens or closes them.
 */
class FloatingActionMenu private constructor(
        private val mainView: View,
        private val subViews: List<View>,
        private val radius: Int,
        private val stateChangeListener: MenuStateChangeListener?
) {
    var isOpen = false
        private set

    init {
        mainView.setOnClickListener { if (isOpen) close(true) else open(true) }
    }

    fun open(animated: Boolean) {
        val parent = mainView.parent as ViewGroup
        val centreX = mainView.x + mainView.width / 2f
        val centreY = mainView.y + mainView.height / 2f
        subViews.forEachIndexed { index, view ->
            val angle = Math.toRadians(180 + if (subViews.size > 1) 90.0 * index / (subViews.size - 1) else 0.0)
            if (view.parent == null) parent.addView(view)
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // An explicit layout size wins over the measured one; the size centres the view on its
            // point.
            val viewWidth = if (view.layoutParams.width >= 0) view.layoutParams.width else view.measuredWidth
            val viewHeight = if (view.layoutParams.height >= 0) view.layoutParams.height else view.measuredHeight
            view.x = centreX + radius * cos(angle).toFloat() - viewWidth / 2f
            view.y = centreY + radius * sin(angle).toFloat() - viewHeight / 2f
            if (animated) view.alpha = 0f
            view.animate().alpha(1f)
        }
        isOpen = true
        stateChangeListener?.onMenuOpened(this, animated)
    }

    fun close(animated: Boolean) {
        // Close removes the views at once whatever animated is; that flag only reaches the
        // listener.
        subViews.forEach { (it.parent as? ViewGroup)?.removeView(it) }
        isOpen = false
        stateChangeListener?.onMenuClosed(this, animated)
    }

    interface MenuStateChangeListener {
        fun onMenuOpened(menu: FloatingActionMenu, animated: Boolean)
        fun onMenuClosed(menu: FloatingActionMenu, animated: Boolean)
    }

    class Builder(context: Context) {
        private lateinit var mainView: View
        private val subViews = ArrayList<View>()
        /**
         * The default radius is 100 dp turned into pixels by the screen density.
         */
        private var radius = (100 * context.resources.displayMetrics.density).toInt()
        private var stateChangeListener: MenuStateChangeListener? = null

        fun addSubActionView(view: View) = apply { subViews.add(view) }

        fun setRadius(radius: Int) = apply { this.radius = radius }

        fun attachTo(view: View) = apply { mainView = view }

        fun setStateChangeListener(listener: MenuStateChangeListener?) = apply { stateChangeListener = listener }

        fun build() = FloatingActionMenu(mainView, subViews, radius, stateChangeListener)
    }
}
