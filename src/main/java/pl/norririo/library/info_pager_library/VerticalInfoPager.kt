/*
 * Lays out one row per available InfoItem in a vertical LinearLayout, each row with icon, info
 * text, optional category, action view and a divider line. setInfoItems discards and rebuilds
 * every row and remembers its inputs, so setItemLayout can rebuild with another layout. Divider
 * styling lives in lineColor or drawableRes and is applied to existing rows at once and to rows
 * built later.
 */
package pl.norririo.library.info_pager_library

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class VerticalInfoPager(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet), InfoPager {

    /**
     * Holds the rows currently shown, so the divider setters can restyle them without a rebuild.
     */
    private val views = mutableListOf<View>()
    private var items: List<InfoItem> = emptyList()
    private var item: Any? = null
    @ColorRes
    private var lineColor = R.color.gray
    @LayoutRes
    private var itemLayoutRes = R.layout.item_layout

    /**
     * Once set, this takes precedence over lineColor for every row built later, since setLineColor
     * never clears it.
     */
    private var drawableRes: Int? = null

    init {
        initView()
    }

    private fun initView() {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * Rows are built from the stored items and object, so it has no visible effect before
     * setInfoItems.
     */
    fun setItemLayout(@LayoutRes itemLayoutRes: Int) {
        this.itemLayoutRes = itemLayoutRes
        setInfoItems(items, item)
    }

    override fun setInfoItems(items: List<InfoItem>, item: Any?) {
        this.items = items
        this.item = item
        // Clearing both first keeps views in step with the shown children, so repeated calls don't
        // stack rows.
        removeAllViews()
        views.clear()
        for (i in items) {
            // Unavailable items get no row at all, so a row's index may differ from its item's
            // index.
            if (i.available) {
                val view = LayoutInflater.from(context).inflate(itemLayoutRes, null)
                val icon = view.findViewById<ImageView>(R.id.icon) ?: throw RuntimeException("You must add view with id R.id.icon")
                icon.setImageDrawable(ContextCompat.getDrawable(context, i.drawableRes))
                val info = view.findViewById<TextView>(R.id.info) ?: throw RuntimeException("You must add view with id R.id.info")
                info.text = i.text
                val action = view.findViewById<TextView>(R.id.action) ?: throw RuntimeException("You must add view with id R.id.action")
                // Category is optional: a layout without it skips the visibility and text updates.
                val category = view.findViewById<TextView>(R.id.category)
                action.text = i.textAction
                if(i.categoryText!=null){
                    category?.visibility = View.VISIBLE
                    category?.text = i.categoryText
                } else {
                    category?.visibility = View.GONE
                }
                action.setOnClickListener {
                    val alphaAnimation = AlphaAnimation(0.3f, 1.0f)
                    alphaAnimation.duration = 500
                    view.startAnimation(alphaAnimation)
                    i.onActionClick(item)
                }
                val line = view.findViewById<View>(R.id.line) ?: throw RuntimeException("You must add view with id R.id.line")

                // The field is copied to a local so the null check smart-casts; for example, after
                // setLineDrawable a rebuilt row gets that drawable rather than the color.
                val drawableRes = drawableRes
                if (drawableRes != null) {
                    line.setBackgroundResource(drawableRes)
                } else {
                    line.setBackgroundColor(ContextCompat.getColor(context, lineColor))
                }

                views.add(view)
                addView(view)
            }
        }
    }

    override fun setLineColor(@ColorRes colorRes: Int) {
        lineColor = colorRes
        // Each stored row already has a line view, as setInfoItems threw for rows without one.
        views.forEach { it.findViewById<View>(R.id.line).setBackgroundColor(ContextCompat.getColor(context, lineColor)) }
    }

    override fun setLineDrawable(drawableRes: Int) {
        // This is stored so rows created by later rebuilds use the same drawable.
        this.drawableRes = drawableRes
        views.forEach { it.findViewById<View>(R.id.line).setBackgroundResource(drawableRes) }
    }

}
