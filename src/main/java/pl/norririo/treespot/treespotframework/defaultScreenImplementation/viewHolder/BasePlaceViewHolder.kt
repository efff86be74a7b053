/*
 * Place view holder that keeps every default view id and binder unchanged.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.viewHolder

import android.view.View

import pl.norririo.treespot.treespotframework.entities.SimpleItem

open class BasePlaceViewHolder (itemView: View) : AbstractItemViewHolder<SimpleItem>(itemView)
