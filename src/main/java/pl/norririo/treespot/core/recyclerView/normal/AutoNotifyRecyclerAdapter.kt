/*
 * Turns a stream of entity lists into RecyclerView updates. Each list is diffed against the one
 * before it on a computation thread, and the diff is applied on the main thread. The second value
 * of each emitted pair goes into TAG and can trigger a scroll to the top.
 */
package pl.norririo.treespot.core.recyclerView.normal

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Future

import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core.recyclerView.AutoUpdatableAdapter
import pl.norririo.treespot.core.tags.ScreenModelTags

open class AutoNotifyRecyclerAdapter<T: Entity>(viewHolderManager: ViewHolderManager<T>, recyclerView: RecyclerView?)
    : MultiViewRecyclerAdapter<T>(viewHolderManager, recyclerView), AutoUpdatableAdapter {

    protected var diffTask: Future<Unit>? = null
    /**
     * By default every same-id pair is treated as unchanged, so without an override only inserts,
     * removes and moves are notified.
     */
    open val compareContent: (oldItem: T, newItem: T) -> Boolean = { _, _ -> true }
    open val payloadCreator: (oldItem: T, newItem: T) -> Any? = { _, _ -> null }
    override var objects: List<T> = mutableListOf()
    protected val list: RecyclerView? = recyclerView

    override fun populateList(objectsStream: Flowable<Pair<List<T>, Any>>): Disposable {
        // The scan is seeded with an empty list and no diff, so a first list [A, B] diffs as two
        // inserts, and skip(1) drops the seed. On the main thread, objects is replaced before
        // dispatchUpdatesTo so the item count matches the diff's new list.
        val pair: Pair<List<T>, DiffUtil.DiffResult?> = emptyList<T>() to null
        // Each emitted list is paired with its diff against the previously emitted one
        return objectsStream.doOnNext { TAG = it.second }
                .concatMap { Flowable.just(it.first) }
                .scan(pair) { t1, t2 -> Pair(t2, autoNotify(t1.first, t2, compareContent, payloadCreator)) }
                .skip(1)
                .map { Pair(it.first.toMutableList(), it.second) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { println(it.message) },
                        onNext = {
                            if (TAG == ScreenModelTags.SCROLL_TO_TOP) list?.scrollToPosition(0)
                            objects = it.first
                            it.second?.dispatchUpdatesTo(this)
                            onListPopulateFinish?.invoke()
                        })
    }

    /**
     * Uses the entity id as the item id, matching the id-based identity used when diffing.
     */
    override fun getItemId(position: Int): Long {
        return objects[position].id.toLong()
    }

    override fun getItemCount(): Int {
        return objects.size
    }
}
