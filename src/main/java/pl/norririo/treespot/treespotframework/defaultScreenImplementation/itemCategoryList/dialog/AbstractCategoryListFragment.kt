/*
 * Base fragment for a category screen that loads its data once a category type arrives and shows
 * it in two parts. On a fresh start, hasCategoryType narrows both query builders to that type,
 * hands the item query to the subclass's loader, asks the view model for root categories with
 * children, and publishes the screen title. Subclasses then call observeRecommendedItems and
 * observeCategoryList to react to the loaded states. Recommended items go into an auto-scrolling
 * pager added as a child fragment. Categories are cleared and re-added to the adapter one by one.
 * All subscriptions go into compositeDisposable.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.dialog

import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import pl.norririo.framework.database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.photopager.ItemBuilder
import pl.norririo.library.photopager.ItemPager
import pl.norririo.treespot.core.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.treespot.core.state.State
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption.EQ
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption.ISNULL
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption.NEQ
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption.DESC
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractCategoryListViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.treespot.treespotframework.entities.SimpleItem

abstract class AbstractCategoryListFragment : ArgumentProcessorFragment() {

    abstract val categoryViewModel : AbstractCategoryListViewModel

    abstract val loadRecommendedItems : (ItemSqlBuilder) -> Unit

    abstract val fragmentCreator : () -> Fragment

    /**
     * Recommended items are sorted by recommendation, highest first, and items with weight 0 are
     * left out. hasCategoryType adds its type filter to this same builder instance.
     */
    open val itemSqlBuilder = ItemSqlBuilder().withName().withCategoryId().withAddress()
            .withHasPhoto()
            .withPosition()
            .withPhotoId()
            .sortByRecommended { DESC(it) }
            .filterByWeight { NEQ(it,0) }

    /**
     * Only root categories are fetched, meaning those whose parent id is null.
     */
    open val categorySqlBuilder = CategorySqlBuilder().withName()
            .filterByParentId { ISNULL(it) }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        super.hasCategoryType(type, savedInstanceState)

        // Filtering and loading happen only on first creation. When the fragment is restored from
        // saved state, no filter is added and no load is requested.
        if(savedInstanceState == null) {
            itemSqlBuilder.filterByType { EQ(it, type) }
            loadRecommendedItems(itemSqlBuilder)

            categorySqlBuilder.filterByType { EQ(it, type) }
            categoryViewModel.loadCategoriesWithChild(categorySqlBuilder)

            categoryViewModel.publishTitle(getString(type.textId))
        }
    }

    /**
     * Only Loaded states are handled, and all other states are ignored. Results are moved to the
     * main thread because handling them touches views and fragment transactions.
     */
    open fun observeRecommendedItems(emitter : Observable<out ListScreenModel<SimpleItem>>,
                                     @IdRes fragmentContainerId : Int,
                                     onItemClick : (id : Int) -> Unit = {}) {
        compositeDisposable += emitter.observeOn(AndroidSchedulers.mainThread())
                .subscribe{ data ->
                    if (data is ListScreenModel.Loaded) {
                        prepareRecommendedItems(data.data, fragmentContainerId, onItemClick)
                    }
                }

    }

    protected open fun prepareRecommendedItems(data: List<SimpleItem>, @IdRes fragmentContainerId : Int, onItemClick : (Int) -> Unit) {
        // The hook runs before the empty check, so subclasses also see empty results.
        onRecommendedItemsLoaded(data)

        // With no items, the container is hidden and no pager is added.
        if (data.isEmpty()) {
            view?.findViewById<ViewGroup>(fragmentContainerId)?.visibility = View.GONE
            return
        }

        val pager: ItemPager<Int, *> = ItemBuilder()
                .setScrollable(true, 5000)
                .build()
        // The pager reports a position, which is turned into an item id through the same data
        // list.
        pager.setOnItemClick { i -> onItemClick(data[i].id) }
        // The pager is keyed by item ids. For each id, a new fragment from fragmentCreator gets
        // the first SimpleItem with that id as its "item" argument.
        pager.load(data.map{it.id}) { i ->
            val bundle = Bundle()
            val fragment = fragmentCreator()
            data.firstOrNull{it.id == i}?.let{
                bundle.putParcelable("item", it)
            }
            fragment.arguments = bundle
            fragment
        }

        // A commit made after the host has saved its state throws IllegalStateException. Catching
        // it means the pager is simply not shown.
        try {
            childFragmentManager.beginTransaction()
                    .add(fragmentContainerId, pager)
                    .commit()
        } catch (e: IllegalStateException) {
            println(e.printStackTrace())
        }
    }

    open fun observeCategoryList(listAdapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        compositeDisposable += categoryViewModel.listWithChildEmitter.observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { e -> throw e },
                        onNext = {
                            if(it is ListScreenModel.Loaded) {
                                // The old rows are cleared and the change is announced before the
                                // staggered re-adding begins.
                                listAdapter.objects = listOf()
                                listAdapter.notifyDataSetChanged()
                                forceActivityState(State.SUCCESS)
                                addCategoriesToList(it.data, listAdapter)
                                // The hook runs right away, while the rows are still being added
                                // one by one.
                                onCategoriesLoaded(it.data)
                            }
                        }
                )

    }

    /**
     * Holds the add in progress, so a newer list can cancel it and rows from two lists never
     * interleave.
     */
    private var categoryAddDisposable: Disposable? = null

    // Adds the categories one at a time, each delayed by a short interval
    protected fun addCategoriesToList(data: Iterable<ItemCategoryWithChilds>, listAdapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        categoryAddDisposable?.dispose()
        // concatMap keeps the order and delays each item by 20 ms. For example, 10 categories
        // appear over about 200 ms.
        categoryAddDisposable = Observable.fromIterable(data)
                .concatMap { Observable.just(it).delay(20, TimeUnit.MILLISECONDS) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{listAdapter.addItem(it)}
                .also { compositeDisposable += it }
    }

    /**
     * This hook is empty by default and receives the full category list.
     */
    open fun onCategoriesLoaded(data: Iterable<ItemCategoryWithChilds>) {}

    open fun onRecommendedItemsLoaded(data: List<SimpleItem>) {}


}
