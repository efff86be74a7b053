/*
 * Keeps a list of items for a RecyclerView, asking the ViewHolderManager for each row's view type
 * and holder, then binding rows through BaseViewHolder. Items can be replaced or appended
 * directly, or streamed in through populateList, which swaps the whole list on the main thread.
 */
package pl.norririo.treespot.core.recyclerView.normal

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlin.Pair
import pl.norririo.treespot.core.tags.ScreenModelTags

open class MultiViewRecyclerAdapter<T>(private val viewHolderManager: ViewHolderManager<T>,
                                       private val list: RecyclerView?)
    : RecyclerView.Adapter<BaseViewHolder<T>>() {

    var onListPopulateFinish: (() -> Unit)? = null

    /**
     * Holds the tag of the latest emission seen in populateList; it starts as EMPTY_TAG.
     */
    protected var TAG: Any = ScreenModelTags.EMPTY_TAG

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) = holder.bindViewHolder(position, objects[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> = viewHolderManager.create(viewType, parent)

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        // A non-empty payload list means a partial update handled by bindWithPayload; otherwise
        // the full bind runs, including the click listener.
        if (!payloads.isEmpty()) {
            holder.bindWithPayload(position, objects[position], payloads)
        } else {
            this.onBindViewHolder(holder, position)
        }
    }

    open var objects: List<T> = ArrayList()

    fun addItems(items: List<T>) {
        // A new list is built from a mutable copy instead of changing objects in place, so the
        // list previously assigned is left unchanged.
        objects = objects.toMutableList().apply { addAll(items) }
        notifyDataSetChanged()
    }

    fun addItem(item: T) {
        objects = objects.toMutableList().apply { add(item) }
        // The new item sits at the last index: a list of size 3 after adding announces position 2
        // as inserted.
        notifyItemInserted(objects.size - 1)
    }

    open fun setItems(data: List<T>) {
        objects = data.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = objects.size

    /**
     * Each emission pairs a list with a tag; the tag is stored first, then only the list goes on
     * to the main thread, where it replaces objects wholesale, the view scrolls to the top if the
     * stored tag equals SCROLL_TO_TOP, and onListPopulateFinish runs. Errors print their message
     * and end the subscription; the caller holds the returned Disposable.
     */
    open fun populateList(objectsStream: Flowable<Pair<List<T>, Any>>): Disposable =
            objectsStream
                    .doOnNext { (_, tag) ->
                        TAG = tag
                    }
                    .concatMap { Flowable.just(it.first) }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onError = { println(it.message) },
                            onNext = {
                                if (TAG == ScreenModelTags.SCROLL_TO_TOP) list?.scrollToPosition(0)
                                objects = it
                                notifyDataSetChanged()
                                onListPopulateFinish?.invoke()
                            }
                    )

    /**
     * The manager picks the type from item and position, and RecyclerView hands that value back to
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = viewHolderManager.getType(objects[position], position)
}
