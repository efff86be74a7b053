package github.com.coneey.carousellistpicker

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * Shows the items of the given adapter over and over, so the list has no end either way.
 */
class CarouselAdapter(adapter: RecyclerView.Adapter<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

    /** The number of distinct items. */
    val realCount get() = adapter.itemCount

    override fun getItemCount() = if (realCount == 0) 0 else Int.MAX_VALUE

    override fun getItemViewType(position: Int) = adapter.getItemViewType(position % realCount)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = adapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = adapter.onBindViewHolder(holder, position % realCount)
}
