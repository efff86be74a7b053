/*
 * Tunes the auto-notifying adapter so that items with the same id count as changed only when
 * distanceFromUser differs, and then the new distance becomes the change payload.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.list

import android.support.v7.widget.RecyclerView

import pl.norririo.treespot.core.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.treespot.core.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

class ItemAutoNotifyAdapter<T : AbstractSimpleItem>(viewHolderManager: ViewHolderManager<T>, list: RecyclerView): AutoNotifyRecyclerAdapter<T>(viewHolderManager, list) {
    /**
     * Example: same id with distance 120 then 95 gives a change with payload 95. If the distance
     * is equal, changes to other fields are not reported.
     */
    override val compareContent: (old: T, new: T) -> Boolean = {t1: T, t2: T -> t1.distanceFromUser == t2.distanceFromUser}

    override val payloadCreator: (old: T, new: T) -> Any = {t1: T, t2: T -> t2.distanceFromUser}

}
