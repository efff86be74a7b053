/*
 * Shows the top-level categories of one type in a RecyclerView so that filter options can be read
 * back from them. Subclasses supply the adapter, list, view model and view-holder manager.
 * onViewCreated binds the list and subscribes to the view model's stream, hasCategoryType starts
 * the load, and gatherFilterOptions reads the choices from the adapter's parent list.
 */
package pl.norririo.treespot.treespotframework.filterAndSort

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.framework.database.sqlBuilder.CategorySqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractCategoryListViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.treespot.treespotframework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager

abstract class AbstractCategoryFilterFragment : ArgumentProcessorFragment(), FilterView {
    /**
     * Makes hasCategoryType run its body at most once per fragment instance.
     */
    var firstTime = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryList.adapter = adapter
        categoryList.layoutManager = LinearLayoutManager(context)
        println("VIEW CREATING $this")
        // Results are observed on the main thread because setObjects updates the adapter.
        compositeDisposable.add(
                viewModel.expandableListEmitter
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    println("LIST SCREEN MODEL $this, $it")
                                    // Only Loaded states change the list; other ListScreenModel
                                    // states are ignored.
                                    when (it) {
                                        is ListScreenModel.Loaded -> setObjects(it.data)
                                    }
                                },
                                { throw it }
                        )
        )
    }

    private fun setObjects(data: List<ExpandableItemCategory>) {
        // A mutable copy of the emitted list becomes the adapter's parent list, and the whole
        // parent data set is then reported as changed.
        adapter.setParentList(data.toMutableList(), true)
        adapter.notifyParentDataSetChanged(true)
    }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        if (!firstTime) return
        else firstTime = false
        println("hasCategoryType $this $type")
        // Nothing is loaded when saved state exists; otherwise the query asks for names of
        // categories whose type equals the given type and whose parent id is null.
        if (savedInstanceState == null) {
            println("LOADING!!")
            viewModel.loadCategoriesWithChild(CategorySqlBuilder()
                    .withName()
                    .filterByType { FilterOption.EQ(it, type) }
                    .filterByParentId { FilterOption.ISNULL(it) }
                    as SqlBuilder)
        }
    }

    /**
     * Reads the adapter's current parent list, so the result reflects the last list passed to
     * setObjects.
     */
    override fun gatherFilterOptions() = viewHolderManager.gatherFilterOptions(adapter.parentList)

    /**
     * The adapter and categoryList must be available by onViewCreated, which uses them.
     */
    abstract val adapter: BaseCategoryRecyclerAdapter

    abstract val categoryList: RecyclerView

    abstract val viewModel: AbstractCategoryListViewModel

    abstract val viewHolderManager: BaseFilterCategoryViewHolderManager

    override fun onDestroyView() {
        super.onDestroyView()
        println("DESTROYING FILTER FRAGMENT $this")
    }
}
