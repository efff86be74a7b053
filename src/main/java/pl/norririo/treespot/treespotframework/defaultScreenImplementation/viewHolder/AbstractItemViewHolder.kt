/*
 * Base list view holder that binds an AbstractSimpleItem through a BaseItemBinder built from
 * overridable layout view ids. A full bind hands the whole entity to the binder. A payload bind
 * refreshes only the distance-from-user text.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.viewHolder

import android.view.View
import android.view.ViewGroup

import pl.norririo.treespot.core.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.binder.BaseItemBinder
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

abstract class AbstractItemViewHolder<T : AbstractSimpleItem>(itemView: View) : BaseViewHolder<T>(itemView) {

    open val nameId : Int = R.id.item_name
    open val imageId : Int = R.id.item_image
    open val addressId: Int = R.id.item_address
    open val categoryIconId : Int = R.id.item_category_icon
    open val distanceFromUserSwitcherId : Int = R.id.item_distance_from_user_switcher
    open val distanceFromUserTextId: Int = R.id.item_distance_from_user
    /**
     * Passed to the binder to hide the photo pager for items without a photo.
     */
    open val hidePagerWhenNoPhoto : Boolean = true

    override fun bind(position: Int, entity: T) {
        itemBinder.bind(entity)
    }

    /**
     * Subclasses may override this to supply a binder of their own.
     */
    open val itemBinder : BaseItemBinder<T> = BaseItemBinder(itemView as ViewGroup, hidePagerWhenNoPhoto, nameId, imageId, addressId, categoryIconId, distanceFromUserSwitcherId , distanceFromUserTextId)

    /**
     * Treats the first payload as the distance text, so payloads must be non-empty and start with
     * a String or this throws. Only non-empty text triggers a rebind.
     */
    override fun bindWithPayload(position: Int, t: T, payloads: List<Any>) {
        val distanceFromUser = payloads[0] as String
        if (distanceFromUser.isNotEmpty()) {
            itemBinder.rebindDinstanceFromUser(distanceFromUser)
        }
    }
}
