package pl.norririo.treespot.krzemiennyszlak.screen.listCategory.dialog

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import jp.wasabeef.recyclerview.animators.LandingAnimator
import kotlinx.android.synthetic.main.activity_category_list.*
import kotlinx.android.synthetic.main.activity_category_list.view.*
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.core.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.krzemiennyszlak.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.recommended.RecommendedPlaceFragment
import pl.norririo.treespot.krzemiennyszlak.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.dialog.AbstractCategoryListFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.dialog.CategoryDialog
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.treespot.treespotframework.extensions.getCategoryType
import pl.norririo.treespot.treespotframework.extensions.putCategoryType
import pl.norririo.treespot.treespotframework.extensions.startWithBundle
import pl.norririo.treespot.treespotframework.extensions.startWithItemId
import pl.norririo.treespot.treespotframework.taskFactories.ItemListTaskFactory

@Generated(isImplementedInPlugin = false)
class CategoryDialogListFragment : AbstractCategoryListFragment() {


    override val categoryViewModel: CategoryViewModel by lazy { ViewModelProviders.of(activity!!).get(CategoryViewModel::class.java) }
    override val layoutId = R.layout.activity_category_list
    override val loadRecommendedItems: (ItemSqlBuilder) -> Unit = { itemSqlBuilder: ItemSqlBuilder -> itemViewModel.loadItems(itemSqlBuilder, true) }
    override val fragmentCreator = { RecommendedPlaceFragment() }
    private val viewHolderManager by lazy { CategoryListViewHolderManager(context!!) }
    private val itemViewModel by lazy { ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java) }
    private val listAdapter by lazy { AutoNotifyRecyclerAdapter(viewHolderManager, view!!.category_list) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareCategoryList(listAdapter)
        val allItemsIntent = Bundle().putCategoryType(arguments!!.getCategoryType()).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)
        all_button.setOnClickListener { context.startWithBundle(allItemsIntent, PlaceListActivity::class.java) }
        val categoryClickHandler = OnCategoryClickHandler(arguments!!.getCategoryType(), activity!!, Pair(CategoryType.PLACE, PlaceListActivity::class.java))
        viewHolderManager.onViewClicked = { view, i, item ->
            if (item.childCategories.isNotEmpty()) {
                CategoryDialog().putCategories(item.parentCategory, item.childCategories).apply {
                    show(this@CategoryDialogListFragment.childFragmentManager, "categoryDialog")
                    this.categoryClickHandler = categoryClickHandler
                }
            } else {
                categoryClickHandler.onCategoryClick(item.parentCategory.id)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        observeCategoryList(listAdapter)
        observeRecommendedItems(itemViewModel.listEmitter, R.id.recommended_items_pager) {
            context.startWithItemId(it, ItemDetailActivity::class.java)
        }
    }

    private fun prepareCategoryList(listAdapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        view!!.category_list.adapter = listAdapter
        view!!.category_list.layoutManager = GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
        view!!.category_list.itemAnimator = LandingAnimator()
    }

}
