/*
 * View holder that uses an externally supplied binder instead of building its own.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.viewHolder

import android.view.View

import pl.norririo.treespot.treespotframework.binder.BaseItemBinder
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

class BaseItemViewHolder<T : AbstractSimpleItem>(itemBinder : BaseItemBinder<in T>, itemView: View) : AbstractItemViewHolder<T>(itemView) {

    /**
     * The binder is declared as accepting T or any supertype. The unchecked cast narrows it to the
     * exact type the base property needs.
     */
    override val itemBinder : BaseItemBinder<T> = itemBinder as BaseItemBinder<T>
}
