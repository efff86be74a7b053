/*
 * Base fragment that shows reactive item lists in a RecyclerView, with name filtering, an
 * empty-state layout and optional swipe-to-remove for planner items. In onViewCreated it forces
 * the LOADING state, binds the adapter and sets the orientation. When observeListImmediately is
 * true it then starts three subscriptions on the view model's streams: the list emitter feeding
 * the adapter, the name-filter relay pushing filtered lists into the custom list subject, and an
 * empty-state observer. All subscriptions go into compositeDisposable. currentListTag is shared
 * state: filtering sets it, and each data batch carries it to the adapter until population
 * finishes.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.list

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.Subject

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.PlannerType
import pl.norririo.library.location_provider_library.location.CustomLocationProvider
import pl.norririo.treespot.core.extensions.removePolishSignsAndLowerCase
import pl.norririo.treespot.core.killingDetecion.KillDetector
import pl.norririo.treespot.core.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.treespot.core.state.State
import pl.norririo.treespot.core.tags.ScreenModelTags
import pl.norririo.treespot.core_database.filterer.Filterer
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.view.SwipeToDelete
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemListViewModel
import pl.norririo.treespot.treespotframework.entities.ItemCategory
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.extensions.getListOrientation
import pl.norririo.treespot.treespotframework.planner.PlannerManager

abstract class AbstractSimpleItemListFragment<T : AbstractSimpleItem> : ArgumentProcessorFragment(), CustomLocationProvider {

    /**
     * Subclasses switch planner behaviour by overriding getEnablePlanner(), which gates the swipe
     * handler and the reload in onResume.
     */
    private var enablePlanner = false

    /**
     * There are some situations when we don't want to observe item list immediately after
     * onViewCreated() lifecycle method so there is option for that
     */
    open val observeListImmediately = true

    /**
     * Some subclasses need to use custom empty layout, that is why we need this method
     */
    open val emptyLayoutId = R.layout.empty_list_layout

    /**
     * Sent to the adapter alongside every data batch; filtering sets it to SCROLL_TO_TOP and
     * onListPopulateFinish resets it to EMPTY_TAG.
     */
    var currentListTag: Any = ScreenModelTags.EMPTY_TAG

    abstract val viewModel: AbstractItemListViewModel<T>

    abstract val listView: RecyclerView

    abstract val adapter: MultiViewRecyclerAdapter<T>

    abstract var itemSqlBuilder: ItemSqlBuilder

    abstract val layoutManager: RecyclerView.LayoutManager

    /**
     * Lazy, so the abstract viewModel is only read on first use, not while the fragment is being
     * constructed.
     */
    protected val customListSubject: Subject<ListScreenModel<T>> by lazy { viewModel.itemRepository.customListRelay.subject }

    protected val itemListEmitter: Observable<out ListScreenModel<T>> by lazy { viewModel.listEmitter }

    /**
     * Inflated against the root view for layout params without attaching, then added by hand; the
     * root must be a ViewGroup, and laziness means it is added only once, on the first
     * showEmptyLayout call.
     */
    protected val emptyLayout: View by lazy {
        layoutInflater.inflate(emptyLayoutId, view as ViewGroup, false).apply {
            (view as ViewGroup).addView(this)
        }
    }

    protected val collectionFilterer: Filterer.OnCollection<T> by lazy { viewModel.itemRepository.collectionFilterer }

    /**
     * Swipe first removes the swiped item's id from the regular planner, then drops that row from
     * the shown list.
     */
    protected val swipeHandler: ItemTouchHelper.SimpleCallback by lazy {
        object : SwipeToDelete(context) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                PlannerManager.removeFromPlanner(adapter.objects[viewHolder.adapterPosition].id, PlannerType.REGULAR_TREESPOT)
                removeAtPosition(viewHolder.adapterPosition)
            }
        }
    }

    override val layoutId: Int = R.layout.base_fragment_list


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Loading is forced before any subscription, so the screen stays loading until the adapter
        // reports population finished.
        forceActivityState(State.LOADING)

        listView.adapter = adapter
        prepareListOrientation(arguments)

        // Swipe-to-remove is only attached when the planner is enabled.
        if (getEnablePlanner()) {
            ItemTouchHelper(swipeHandler).attachToRecyclerView(listView)
        }

        // observeItemList installs onListPopulateFinish before the filtering and empty-state
        // streams start pushing models.
        if (observeListImmediately) {
            observeItemList(adapter)
            prepareNameCollectionFiltering()
            observeEmptyState()
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // The identity lambda reloads with the stored builder unchanged, so each resume re-queries
        // the database while the planner is enabled.
        if (getEnablePlanner()) {
            loadItems { it }
        }
    }

    /**
     * This adds items to list without sending query to DB.
     */
    @Suppress("UNCHECKED_CAST")
    fun putPreparedItems(preparedItems: List<AbstractSimpleItem>) {
        try {
            // Items are copied element by element into a new list and published as a Loaded model
            // through the view model, without a database query.
            val cast: MutableList<T> = mutableListOf()
            preparedItems.forEach { cast.add(it as T) }

            viewModel.putListScreenModel(ListScreenModel.Loaded(cast))
        } catch (e: ClassCastException) {
            println("Wrong items")
        }

    }

    /**
     * This method is used to show or hide empty layout depending on [ListScreenModel]
     * object that represents adapter state.
     */
    open fun observeEmptyState() {
        // Only EMPTY and LOADING models pass, and distinctUntilChanged drops a model equal to the
        // previous one, so the layout changes only on a new state; LOADING hides it.
        itemListEmitter.doOnNext { println("EMPTY STATE OBSERVER BEFORE FILTER $it") }
                .filter { it.toState() is State.EMPTY || it.toState() is State.LOADING }
                .doOnNext { println("EMPTY STATE OBSERVER AFTER FILTER $it") }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            if (it.toState() is State.EMPTY)
                                showEmptyLayout(true)
                            else
                                showEmptyLayout(false)
                        },
                        onError = { throw it }
                )
                .addTo(compositeDisposable)
    }


    /**
     * Main method but it is very simple here. Right now it only observes the list of objects.
     * After that adapter is aware of that and when DiffUtil detect some changes it change them.
     * Adapter setup its state on [ListScreenModel] if it has type [ListScreenModel.Loaded] it
     * fulfill the recycler view with recycler items.
     *
     * @listAdapter is implementation of recycler view adapter, it will be used in [populateList()]
     */
    open fun observeItemList(listAdapter: MultiViewRecyclerAdapter<T>) {
        // Non-Loaded models are dropped, then only those whose toState() is LOADING pass; each is
        // run through linkBeforeItemsLoaded and onItemsLoaded on the computation scheduler and
        // paired with the tag current at that moment.
        val modelFlowable = itemListEmitter.subscribeOn(Schedulers.computation())
                .flatMap {
                    if (it is ListScreenModel.Loaded)
                        Observable.just(it)
                    else
                        Observable.empty()
                }
                .subscribeOn(Schedulers.computation())
                .filter { it.toState() == State.LOADING }
                .switchMap {
                    val linked = linkBeforeItemsLoaded(it.data)
                    onItemsLoaded(linked)
                    Observable.just(Pair<List<T>, Any>(linked.toMutableList(), currentListTag))
                }
                .toFlowable(BackpressureStrategy.LATEST)
                .doOnNext {
                    println("DATA ARRIVED ${it.first}")
                }


        // Runs when the adapter finishes a population: marks success and clears the tag so a later
        // batch does not inherit SCROLL_TO_TOP.
        listAdapter.onListPopulateFinish = {
            forceActivityState(State.SUCCESS)
            currentListTag = ScreenModelTags.EMPTY_TAG
        }

        // populateList's disposable is added so the adapter subscription ends with the others.
        compositeDisposable.add(listAdapter.populateList(modelFlowable))
    }

    /**
     * Method is used to allow some implementation to link some objects to list
     * items before they are passed to the adapter
     */
    open fun linkBeforeItemsLoaded(data: List<T>): List<T> {
        return data
    }

    /**
     * Method is used to allow some implementation to react on the loaded list
     * items before they are passed to the adapter
     */
    open fun onItemsLoaded(items: List<T>) {

    }

    /**
     * This method is used by subclasses to show and hide empty layout when some
     * conditions satisfied.
     */
    open fun showEmptyLayout(visible: Boolean) {
        println("LIST SHOWING EMPTY LAYOUT! $visible")
        // The first call inflates and attaches emptyLayout through its lazy initializer.
        emptyLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids already match the first branch;
     * other manager types are assigned unchanged.
     */
    open fun setListOrientation(orientation: Int) {
        val manager = layoutManager

        when (manager) {
            is LinearLayoutManager -> manager.orientation = orientation
            is GridLayoutManager -> manager.orientation = orientation
            is StaggeredGridLayoutManager -> manager.orientation = orientation
        }
        listView.layoutManager = manager
    }

    open fun prepareListOrientation(arguments: Bundle?) {
        // Without arguments the list is vertical; LinearLayout.VERTICAL has the same value
        // RecyclerView managers use for vertical.
        setListOrientation(if (arguments != null) arguments.getListOrientation() else LinearLayout.VERTICAL)
    }

    /**
     * The default predicate matches when the normalized item name contains the query, which is
     * normalized the same way before the call.
     */
    fun prepareNameCollectionFiltering(
            namePredicate: (name: String, item: T) -> Boolean =
                    { name, item -> item.name.removePolishSignsAndLowerCase().contains(name) }) {
        // An empty query removes the filter stored under "item_translation.name"; any other query
        // registers a predicate under that key; either way filter() produces the emitted list.
        viewModel.nameFilterRelay.observable.map {
            if (it.isEmpty()) collectionFilterer.removeFilter("item_translation.name")
            else collectionFilterer.addFilter("item_translation.name") { item ->
                namePredicate(it.removePolishSignsAndLowerCase(), item)
            }
            collectionFilterer.filter()
        }
                .subscribeBy(
                        onNext = {
                            currentListTag = ScreenModelTags.SCROLL_TO_TOP
                            customListSubject.onNext(ListScreenModel.Loaded(it))
                        },
                        onError = { throw it }
                )
                .addTo(compositeDisposable)
    }

    override fun hasCategoryId(categoryId: Int, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            // Only on first creation: the title is looked up when an id is given (-1 means none)
            // or KillDetector reports a kill; e.g. id -1 with no kill does nothing.
            if (categoryId != -1 || KillDetector.wasKilled()) {
                viewModel.itemRepository.getTitleByCategoryId(categoryId).subscribe { category: ItemCategory ->
                    viewModel.publishTitle(category.name)
                }.addTo(compositeDisposable)
            }

        }
    }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        super.hasCategoryType(type, savedInstanceState)
        // Unlike hasCategoryId, a kill also allows publishing with saved state; ERROR types never
        // publish a title.
        if ((savedInstanceState == null || KillDetector.wasKilled()) && type != CategoryType.ERROR) {
            viewModel.publishTitle(getString(type.textId))
        }
    }

    fun setSnapOnList(gravity: Int = Gravity.START) {
        GravitySnapHelper(gravity).attachToRecyclerView(listView)
    }

    open fun loadItems(sqlBuilderCreator: (ItemSqlBuilder) -> ItemSqlBuilder = { it }) {
        // The modified builder is stored back, so later loads such as the one in onResume reuse
        // it.
        itemSqlBuilder = sqlBuilderCreator(itemSqlBuilder)

        viewModel.loadItems(itemSqlBuilder)
    }

    fun removeAtPosition(index: Int) {
        // Works on a copy of the adapter's objects; setting it as the filterer collection keeps
        // later name filtering on the reduced list before it is published as Loaded.
        val newList = adapter.objects.toMutableList().apply {
            removeAt(index)
        }

        viewModel.itemRepository.collectionFilterer.collection = newList
        viewModel.itemRepository.putListScreenModel(ListScreenModel.Loaded(newList))
    }

    open fun getEnablePlanner() = enablePlanner

}
