/*
 * Shows entities from a stream of list screen models in a RecyclerView and switches an empty
 * layout from a separate state stream. onViewCreated sets the adapter and layout manager,
 * subscribes to the list stream, then to the state stream, and sends holder clicks to
 * onEntityClicked. Only Loaded models reach the adapter, each passed through
 * linkBeforeEntitiesLoaded and tagged with the empty tag. Subscriptions go into
 * compositeDisposable, and after the adapter finishes populating, the activity state is forced to
 * SUCCESS.
 */
package pl.norririo.treespot.core_framework.list

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.treespot.core.state.State
import pl.norririo.treespot.core.tags.ScreenModelTags
import pl.norririo.treespot.core_framework.R
import pl.norririo.treespot.core_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.core_framework.state.ListScreenModel

abstract class EntityListFragment<T : Entity> : ArgumentProcessorFragment() {

    override val layoutId = R.layout.base_fragment_list

    abstract val listEmitter: Observable<out ListScreenModel<T>>

    abstract val stateEmitter: Observable<State>

    protected abstract fun loadEntities()

    open val emptyLayoutId: Int = R.layout.empty_list_layout

    open fun observeEmptyState() {

        // distinctUntilChanged drops repeated states; any state other than LOADING or EMPTY leaves
        // the empty layout as it is.
        stateEmitter
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throw it }) {
                if(it is State.LOADING) {
                    showEmptyLayout(false)
                }
                else if (it is State.EMPTY) {
                    showEmptyLayout(true)
                }
            }
            .let(compositeDisposable::add)
    }

    abstract val viewHolderManager: BaseViewHolderManager<T>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        populateList(listEmitter)

        observeEmptyState()

        viewHolderManager.onViewClicked = { _, _, entity -> onEntityClicked(entity) }
    }

    open fun linkBeforeEntitiesLoaded(it: List<T>) = it

    open fun onListPopulateFinish() {}

    lateinit var adapter: AutoNotifyRecyclerAdapter<T>

    /**
     * Inflated on first access and added to the fragment's root view, which must be a ViewGroup;
     * the first LOADING or EMPTY state triggers it.
     */
    protected val emptyLayout: View by lazy {

        layoutInflater.inflate(emptyLayoutId, view as ViewGroup, false)
            .also { (view as ViewGroup).addView(it) }
    }

    private fun populateList(listEmitter: Observable<out ListScreenModel<T>>) {

        // adapter is lateinit, so reading it before onViewCreated throws.
        adapter = AutoNotifyRecyclerAdapter(viewHolderManager, null)

        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = getListLayoutManager()

        adapter.onListPopulateFinish = {
            onListPopulateFinish()
            forceActivityState(State.SUCCESS)
        }

        listEmitter
            .flatMap { if(it is ListScreenModel.Loaded) Observable.just(it.data.toMutableList()) else Observable.empty() }
            .map { linkBeforeEntitiesLoaded(it) to ScreenModelTags.EMPTY_TAG }
            .toFlowable(BackpressureStrategy.LATEST)
            .doOnNext { println("DATA ARRIVED ${it.first}") }
            .let { compositeDisposable.add(adapter.populateList(it)) }
    }

    open fun getListLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    open fun showEmptyLayout(visible: Boolean) {
        // GONE makes the hidden empty layout take no space.
        emptyLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    abstract fun onEntityClicked(entity: T)

}
