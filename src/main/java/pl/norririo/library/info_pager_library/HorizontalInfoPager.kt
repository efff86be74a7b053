/*
 * Shows a row of tiles, one per InfoItem, above a ViewPager that holds pages only for the
 * available items. getMapOfItems links each tile index to a pager page. mapPagerPosition and
 * mapTopLayoutPosition translate between the two, so tapping a tile moves the pager and paging
 * highlights a tile through animateTop. setInfoItems must be called to fill both parts; through
 * preparePager it rebuilds the adapter, the tiles and the page listener together. The current page
 * is kept in lastPagerPosition and survives saved instance state.
 */
package pl.norririo.library.info_pager_library

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.annotation.VisibleForTesting
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

@Suppress("UNREACHABLE_CODE")
open class HorizontalInfoPager(context: Context, attributeSet: AttributeSet)
    : LinearLayout(context, attributeSet), InfoPager {
    /**
     * Bundle keys for the pager page and the superclass state used in onSaveInstanceState and
     * onRestoreInstanceState.
     */
    private val COUNTER = "COUNTER"
    private val STATE = "STATE"
    private val linearLayout = LinearLayout(context)
    private val pager = ViewPager(context)
    private var views: MutableList<View> = mutableListOf()
    /**
     * A pager page index, not a tile index; it is updated while scrolling and restored from saved
     * state.
     */
    private var lastPagerPosition: Int = 0
    /**
     * -1 means no bottom_pager_height attribute was given; initView then falls back to 40dp.
     */
    private var pagerHeight = -1

    private var bottomLayoutRes = R.layout.bottom_layout
    private var topLayoutRes = R.layout.top_layout

    /**
     * Once set, the line drawable is used instead of lineColor every time tiles are rebuilt.
     */
    private var drawableRes: Int? = null
    private var lineColor = R.color.gray

    internal var items = listOf<InfoItem>()

    /**
     * Passed unchanged to InfoPagerAdapter on each preparePager call.
     */
    private var item: Any? = null

    /**
     * Invoked from animateTop with the highlighted tile index, including on restore and on every
     * page selection.
     */
    var onPositionChanged: ((Int) -> Unit)? = null

    init {
        context.obtainStyledAttributes(attributeSet, R.styleable.HorizontalInfoPager).apply {
            // getDimension returns pixels, and the -1f default keeps the sentinel that initView
            // checks.
            pagerHeight = getDimension(R.styleable.HorizontalInfoPager_bottom_pager_height, -1f).toInt()
            recycle()
        }
        initView()
    }

    private fun initView() {
        orientation = VERTICAL
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        linearLayout.layoutParams = params
        if (pagerHeight == -1)
            pagerHeight = Util().convertDpToPixel(40f, context).toInt()
        val layout = LayoutParams(LayoutParams.MATCH_PARENT, pagerHeight)
        pager.layoutParams = layout
        // The tile row is added before the pager, so the tiles sit above it in this vertical
        // layout.
        addView(linearLayout)
        addView(pager)
    }

    private fun prepareDrawables(@LayoutRes layoutRes: Int) {
        // Clears old tiles so that repeated calls with new items or a new top layout do not stack
        // duplicates.
        views.clear()
        linearLayout.removeAllViews()
        items.forEachIndexed { index, item ->
            val layout = FrameLayout(context)
            // A zero width with weight 1 gives every tile an equal share of the row.
            layout.layoutParams = LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 1f)

            val listItem = LayoutInflater.from(context).inflate(layoutRes, null)

            // The inflated layout must contain an ImageView R.id.drawable; the category and line
            // views are optional and skipped when absent.
            val drawable = listItem.findViewById<ImageView>(R.id.drawable)
                    ?: throw RuntimeException("You must add view with id R.id.drawable")

            val categoryText = listItem.findViewById<TextView>(R.id.category)
            val line = listItem.findViewById<View>(R.id.line)
            if (item.categoryText != null) {
                categoryText?.visibility = View.VISIBLE
                categoryText?.text = item.categoryText
            } else categoryText?.visibility = View.GONE

            drawable.setImageDrawable(ContextCompat.getDrawable(context, item.drawableRes))
            // Lines start hidden; animateTop shows the line of the selected tile.
            line?.visibility = View.INVISIBLE
            drawableRes?.let { line?.setBackgroundResource(it) } ?: line?.setBackgroundColor(ContextCompat.getColor(context, lineColor))

            // Unavailable items still get a tile, greyed out, but they have no pager page.
            if (!item.available) {
                drawable.setColorFilter(ContextCompat.getColor(context, R.color.gray))
            }

            layout.addView(listItem)
            layout.tag = index
            // Tapping a greyed tile highlights it and moves the pager to the page its index maps
            // to.
            layout.setOnClickListener { setPosition(index) }
            views.add(layout)
            linearLayout.addView(layout)
        }
        if (items.isNotEmpty())
            // Re-applies the highlight for the remembered page after the tiles are recreated.
            animateTop(mapTopLayoutPosition(lastPagerPosition))
    }

    private fun mapPagerPosition(position: Int): Int {
        // first throws NoSuchElementException if position is not a valid tile index.
        return getMapOfItems().first { it.first == position }.second
    }

    // Last available top item mapped to the given pager page, or 0 when there is none
    private fun mapTopLayoutPosition(position: Int): Int {
        // Example: availability [yes, no, yes] maps to pages [0, 0, 1]. Page 0 gives flags [true,
        // true, false], and the last available match is tile 0. Page 1 gives tile 2.
        val temp = getMapOfItems()
                .map {
                    it.second == position
                }
        return temp.withIndex().lastOrNull {
            it.value && items[it.index].available
        }?.index ?: 0

    }

    @VisibleForTesting
    internal fun setPosition(position: Int) {
        // If the page changes, onPageSelected then highlights mapTopLayoutPosition of the new
        // page, which for a greyed tile is the last available tile on that page.
        animateTop(position)
        pager.currentItem = mapPagerPosition(position)
    }

    override fun setInfoItems(items: List<InfoItem>, item: Any?) {
        this.items = items
        this.item = item
        // preparePager runs first so the tiles exist before setPosition highlights one.
        preparePager()
        setPosition(mapTopLayoutPosition(lastPagerPosition))
    }

    fun setTopLayoutMargin(marginStart: Int, marginEnd: Int) {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Margins are given in dp and converted to pixels.
        params.marginEnd = Util().convertDpToPixel(marginEnd.toFloat(), context).toInt()
        params.marginStart = Util().convertDpToPixel(marginStart.toFloat(), context).toInt()
        linearLayout.layoutParams = params
    }

    override fun setLineColor(@ColorRes colorRes: Int) {
        this.lineColor = colorRes
        // Recolors only tiles that already exist; later tiles pick up lineColor unless a line
        // drawable has been set.
        views.forEach { view ->
            val line = view.findViewById<View>(R.id.line)
            line?.setBackgroundColor(ContextCompat.getColor(context, lineColor))
        }
    }

    override fun setLineDrawable(@DrawableRes drawableRes: Int) {
        this.drawableRes = drawableRes
        views.forEach { view ->
            view.findViewById<View>(R.id.line)?.setBackgroundResource(drawableRes)
        }

    }

    fun setTopLayout(@LayoutRes topLayoutRes: Int) {
        this.topLayoutRes = topLayoutRes
        // Rebuilds only the tiles; the pager and its adapter stay as they are.
        prepareDrawables(topLayoutRes)
    }

    fun setBottomLayout(@LayoutRes bottomLayoutRes: Int) {
        this.bottomLayoutRes = bottomLayoutRes
        // Recreates the adapter, which also rebuilds the tiles and the page listener.
        preparePager()
    }

    private fun getMapOfItems(): List<Pair<Int, Int>> {
        // Starts at -1 so the first available item gets page 0. Unavailable items reuse the page
        // of the last available item before them, and leading unavailable items are clamped to 0.
        // Example: [no, yes, no, yes] gives pages [0, 0, 0, 1].
        var mapPosition = -1
        val temp = mutableListOf<Pair<Int, Int>>()
        items.forEachIndexed { index, item ->
            if (item.available) mapPosition += 1
            temp.add(Pair(index, if (mapPosition <= 0) 0 else mapPosition))
        }
        return temp
    }


    private fun preparePager() {
        // Pages are built from available items only, in order, which matches the page numbers from
        // getMapOfItems.
        val temp = mutableListOf<InfoItem>()
        items.forEach {
            if (it.available)
                temp.add(it)
        }
        pager.adapter = InfoPagerAdapter(context, item, temp, bottomLayoutRes)
        prepareDrawables(topLayoutRes)
        // Drops the listener from a previous call so that only one is attached.
        pager.clearOnPageChangeListeners()
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // position is a pager page; it is turned into a tile index to check that tile's
                // availability.
                if (items[mapTopLayoutPosition(position)].available || lastPagerPosition == position) {
                    lastPagerPosition = position
                } else {
                    // Step over an unavailable item in the scroll direction
                    if (lastPagerPosition < position && position < pager.adapter.count)
                        lastPagerPosition = position + 1
                    else if (position > pager.adapter.count)
                        lastPagerPosition = position - 1

                }
            }

            override fun onPageSelected(position: Int) {
                // Keeps the tile highlight in step with swipes.
                animateTop(mapTopLayoutPosition(position))
            }

        })
    }

    private fun animateTop(position: Int) {
        views.forEachIndexed { index, view ->
            if (index == position) {
                // Fires only for the highlighted tile.
                onPositionChanged?.invoke(index)
                val line = view.findViewById<View>(R.id.line)
                line?.visibility = View.VISIBLE
                val selectedDrawableRes = items[index].selectedDrawableRes
                if (selectedDrawableRes != null) {
                    val drawable = view.findViewById<ImageView>(R.id.drawable)
                    drawable?.setImageDrawable(ContextCompat.getDrawable(context, selectedDrawableRes))
                }
            } else {
                val line = view.findViewById<View>(R.id.line)
                line?.visibility = View.INVISIBLE
                // Tiles that have a selected variant are reset to their normal drawable; tiles
                // without one were never changed.
                val selectedDrawableRes = items[index].selectedDrawableRes
                if (selectedDrawableRes != null) {
                    val drawable = view.findViewById<ImageView>(R.id.drawable)
                    drawable?.setImageDrawable(ContextCompat.getDrawable(context, items[index].drawableRes))
                }
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val b = Bundle()
        b.putParcelable(STATE, super.onSaveInstanceState())
        // Saves the pager page, not the tile index.
        b.putInt(COUNTER, pager.currentItem)
        return b
    }


    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // Only a Bundle from onSaveInstanceState is handled; any other state is ignored.
            lastPagerPosition = state.getInt(COUNTER)
            // The tile highlight is derived from the restored page, so it only shows if the tiles
            // already exist.
            animateTop(mapTopLayoutPosition(lastPagerPosition))
            pager.currentItem = lastPagerPosition
            super.onRestoreInstanceState(state.getParcelable(STATE))
        }


    }

}
