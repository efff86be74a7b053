/*
 * Gives any RecyclerView adapter a way to diff two lists of simple items on a background thread
 * and pass the DiffUtil result to onCalculateFinished on the UI thread. Items match by id, and
 * contents by compareContent. The default comparer treats all matched items as equal, so only
 * inserts, removals and moves are reported unless a comparer is passed. The returned Future
 * belongs to the background calculation.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.list

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView

import java.util.concurrent.Future

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

interface AutoUpdatableItemAdapter {
    fun <T : AbstractSimpleItem> RecyclerView.Adapter<*>.autoNotify(oldList: List<T>,
                                                                    newList: List<T>,
                        compareContent: (T, T) -> Boolean = { _, _ -> true },
                        onCalculateFinished: (DiffUtil.DiffResult) -> Unit): Future<Unit> = doAsync {

        // Both lists are read during this background calculation, so callers must not change them
        // until the result arrives.
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].id == newList[newItemPosition].id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return compareContent(oldList[oldItemPosition], newList[newItemPosition])
            }

            override fun getOldListSize() = oldList.size

            override fun getNewListSize() = newList.size

            // DiffUtil asks for a payload only for items that have the same id but unequal
            // contents. With the default comparer, this is never reached.
            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                return newList[newItemPosition].distanceFromUser
            }
        })
        uiThread {
            onCalculateFinished(result)
        }
    }


}
