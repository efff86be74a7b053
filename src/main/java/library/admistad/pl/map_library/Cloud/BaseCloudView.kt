package library.admistad.pl.map_library.Cloud

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * Shows its items in a column above a point of the container, fading in over getDuration() ms;
 * a tap on an item's view reports that item.
 */
abstract class BaseCloudView<T>(private val container: FrameLayout) : AbsCloudView<T> {

    protected val inflater: LayoutInflater = LayoutInflater.from(container.context)
    private var items: List<T> = emptyList()
    private var listener: AbsCloudView.OnItemSelectedListener<T>? = null

    abstract fun getDuration(): Long

    abstract fun prepareView(item: T): View

    override fun setItems(items: List<T>) {
        this.items = items
    }

    override fun setOnItemSelectedListener(listener: AbsCloudView.OnItemSelectedListener<T>) {
        this.listener = listener
    }

    override fun showView(x: Int, y: Int): AbsCloudView.Cloud<T>? {
        if (items.isEmpty()) return null
        val column = LinearLayout(container.context)
        column.orientation = LinearLayout.VERTICAL
        column.setBackgroundColor(Color.WHITE)
        val cloud = object : AbsCloudView.Cloud<T> {
            override fun remove() = container.removeView(column)
        }
        items.forEach { item ->
            column.addView(prepareView(item).apply { setOnClickListener { listener?.onItemSelected(cloud, item) } })
        }
        column.measure(0, 0)
        column.x = x - column.measuredWidth / 2f
        column.y = y - column.measuredHeight.toFloat()
        column.alpha = 0f
        container.addView(column, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        column.animate().alpha(1f).duration = getDuration()
        return cloud
    }
}
