/*
 * Shows store categories as a vertical RecyclerView list fed by the subclass's view model. Once
 * the view exists, a call to loadCategories pushes a query and subscribes to the model's state
 * stream. Only Loaded states change the list.
 */
package pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.storeCategory

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.database.sqlBuilder.mall.StoreCategorySqlBuilder
import pl.norririo.treespot.core.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.treespot.core.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.core_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.core_framework.list.BaseViewHolderManager
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.mallTreespotFramework.entity.StoreCategory
import pl.norririo.treespot.treespotframework.R

abstract class FlatStoreCategoryListFragment : ArgumentProcessorFragment() {
    override val layoutId = R.layout.base_fragment_list

    abstract fun getStoreCategoryViewHolderManager(): BaseViewHolderManager<StoreCategory>

    abstract fun getViewModel(): AbstractStoreCategoryViewModel

    /**
     * The default builder asks for all categories; the view must already exist, because
     * populateList dereferences view with !!.
     */
    fun loadCategories(
        sqlBuilder: StoreCategorySqlBuilder = StoreCategorySqlBuilder().withAll()
    ) {
        populateList(getViewModel().loadStoreCategories(sqlBuilder))
    }

    private fun populateList(categoriesEmitter: Observable<out ListScreenModel<StoreCategory>>) {
        // The subclass's manager must also be a ViewHolderManager, or this cast throws
        // ClassCastException.
        val adapter = MultiViewRecyclerAdapter<StoreCategory>(
                getStoreCategoryViewHolderManager() as ViewHolderManager<StoreCategory>,
                view!!.findViewById<RecyclerView>(R.id.list)
        )
        view!!.findViewById<RecyclerView>(R.id.list).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(
                context
        )
        // Each call builds a new adapter and adds another subscription, with states delivered on
        // the main thread; InProgress and Failure states leave the current list unchanged.
        compositeDisposable.add(
                categoriesEmitter
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ model ->
                            if (model is ListScreenModel.Loaded) {
                                adapter.setItems(model.data)
                            }// TODO think about adding obstruction information when list is empty
                        }, {
                            // A stream error is rethrown from the error callback rather than shown
                            // on screen.
                            throw it
                        })
        )
    }

}
