/*
 * Creates row holders per view type and routes their clicks into one shared onViewClicked
 * callback.
 */
package pl.norririo.treespot.core.recyclerView.normal

import android.view.ViewGroup

abstract class ViewHolderManager<T> {

    open var onViewClicked: ((actionId: Int, position: Int, obj: T) -> Unit)? = null

    abstract fun getType(item: T, position: Int): Int

    fun create(viewType: Int, parent: ViewGroup?): BaseViewHolder<T> {
        val viewHolder = createViewHolder(viewType, parent)
        // onViewClicked is read at click time, so a callback set later still fires; viewType is
        // passed first.
        viewHolder.onClick = { position, item -> onViewClicked?.invoke(viewType, position, item) }
        return viewHolder
    }

    protected abstract fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<T>
}
