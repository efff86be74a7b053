/*
 * Trip list view holder that binds through a trip-specific binder.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.viewHolder

import android.view.View

import pl.norririo.treespot.treespotframework.binder.BaseItemBinder
import pl.norririo.treespot.treespotframework.binder.BaseTripBinder
import pl.norririo.treespot.treespotframework.entities.SimpleTrip

open class BaseTripViewHolder(itemView: View) : AbstractItemViewHolder<SimpleTrip>(itemView) {

    /**
     * The lazy delegate creates the binder on first access, normally the first bind, rather than
     * during construction.
     */
    override val itemBinder : BaseItemBinder<SimpleTrip> by lazy { BaseTripBinder<SimpleTrip>(itemView) }
}
