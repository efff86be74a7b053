/*
 * Computes a RecyclerView diff between two entity lists and returns it without applying it, so the
 * caller can swap in its new data first and then dispatch. Rows count as the same item when their
 * ids match, and the supplied comparator and payload factory decide content changes.
 */
package pl.norririo.treespot.core.recyclerView

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView

import pl.norririo.treespot.core.database.Entity

interface AutoUpdatableAdapter {

    fun <T: Entity> RecyclerView.Adapter<*>.autoNotify(
            oldList: List<T>,
            newList: List<T>,
            compareContent: (T, T) -> Boolean,
            payloadCreator: (oldItem: T, newItem: T) -> Any?
    ): DiffUtil.DiffResult {
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Identity is by id only, so an entity whose other fields change still counts as
                // the same row.
                return oldList[oldItemPosition].id == newList[newItemPosition].id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return compareContent(oldList[oldItemPosition], newList[newItemPosition])
            }

            override fun getOldListSize(): Int {
                return oldList.size
            }

            override fun getNewListSize(): Int {
                return newList.size
            }

            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                return payloadCreator(oldList[oldItemPosition], newList[newItemPosition])
            }
        })
        return diff
    }
}
