/*
 * Base holder for one list row: subclasses fill the row in bind, and bindViewHolder attaches the
 * click handler before calling it.
 */
package pl.norririo.treespot.core.recyclerView.normal

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    internal var onClick: ((viewId: Int, item: T) -> Unit)? = null

    protected abstract fun bind(position: Int, entity: T)

    fun bindViewHolder(position: Int, entity: T) {
        if (onClick != null) {
            // The listener captures this bind's position and entity, so a rebind replaces it with
            // the new row's values.
            itemView.setOnClickListener { onClick?.invoke(position, entity) }
        }
        bind(position, entity)
    }

    open fun bindWithPayload(position: Int, item: T, payloads: List<Any>) {}

    open fun release() {

    }
}
