package pl.norririo.treespot.krzemiennyszlak.screen.listCategory.legacy

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.framework.database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.photopager.ItemBuilder
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.krzemiennyszlak.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.recommended.RecommendedPlaceFragment
import pl.norririo.treespot.krzemiennyszlak.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.krzemiennyszlak.screen.trip.list.TripListActivity
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.treespot.treespotframework.entities.ItemCategory
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.extensions.startWithItemId

@Generated(isImplementedInPlugin = false)
class CategoryLegacyListFragment : ArgumentProcessorFragment() {

    val fragmentCreator: () -> RecommendedPlaceFragment = { RecommendedPlaceFragment() }
    val loadRecommendedItems: (ItemSqlBuilder) -> Unit = { itemViewModel.loadItems(it, true) }

    private val listAdapter by lazy {
        BaseCategoryRecyclerAdapter(
            mutableListOf<ExpandableItemCategory>(),
            CategoryViewHolderManager(layoutInflater)
        )
    }
    private val viewModel by lazy {
        activity!!.run {
            ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        }
    }

    private val itemViewModel by lazy {
        activity!!.run {
            ViewModelProviders.of(this).get(ItemListViewModel::class.java)
        }
    }


    @LayoutRes
    override val layoutId: Int = R.layout.fragment_list_legacy_category

    override fun onStart() {
        super.onStart()
        observeRecommendedItems(
            itemViewModel.listEmitter,
            R.id.recommended_items_legacy_pager
        ) { context.startWithItemId(it, ItemDetailActivity::class.java) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listAdapter.enableAllItemViewHolder(0, ExpandableItemCategory(ItemCategoryWithChilds(ItemCategory(-1), listOf()))) {
            AllItemViewHolder(layoutInflater.inflate(R.layout.row_category_parent, it, false))
        }
        view.findViewById<RecyclerView>(R.id.legacy_category_list)
            .apply {
                adapter = listAdapter
                layoutManager = LinearLayoutManager(this@CategoryLegacyListFragment.context)
            }
        compositeDisposable.add(
            viewModel.expandableListEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is ListScreenModel.Loaded)
                        addObjects(it.data)
                }
        )
    }

    private fun addObjects(data: List<ExpandableItemCategory>) {
        listAdapter.parentList.addAll(data)
        listAdapter.notifyParentDataSetChanged(true)
    }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        listAdapter.onCategoryClickHandler = (
            OnCategoryClickHandler(type, context, CategoryType.PLACE to PlaceListActivity::class.java)
        )
        when (type) {
            CategoryType.PLACE -> {
                viewModel.publishTitle(getString(R.string.places))
                listAdapter.onCategoryClickHandler = (
                    OnCategoryClickHandler(
                        type, context,
                        CategoryType.PLACE to PlaceListActivity::class.java,
                        CategoryType.TRIP to TripListActivity::class.java
                    )
                )
            }
            CategoryType.TRIP -> {
                viewModel.publishTitle(getString(R.string.routes))
                listAdapter.onCategoryClickHandler = (
                    OnCategoryClickHandler(type, context, CategoryType.TRIP to TripListActivity::class.java)
                )
            }
        }

        if (savedInstanceState == null) {
            (CategorySqlBuilder().withName()
                .filterByType { FilterOption.EQ(it, type) }
                .filterByParentId { FilterOption.ISNULL(it) })
                .run(viewModel::loadCategoriesWithChild)

            val builder = ItemSqlBuilder().withName().withHasPhoto().withPhotoId().withAddress().withCategoryId().withPosition()
                .filterByRecommended { FilterOption.EQ(it, 1) }.filterByType { FilterOption.EQ(it, type) }
            itemViewModel.loadItems(builder)
            loadRecommendedItems(builder)
        }
    }

    fun observeRecommendedItems(
        emitter: Observable<out ListScreenModel<SimpleItem>>,
        @IdRes fragmentContainerId: Int,
        onItemClick: (Int) -> Unit = {}
    ) {
        compositeDisposable.add(
            emitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is ListScreenModel.Loaded)
                        prepareRecommendedItems(it.data, fragmentContainerId, onItemClick)
                }
        )
    }

    fun prepareRecommendedItems(
        data: List<SimpleItem>,
        @IdRes fragmentContainerId: Int,
        onItemClick: (Int) -> Unit
    ) {
        onRecommendedItemsLoaded(data)
        if (data.isEmpty()) {
            view?.findViewById<ViewGroup>(fragmentContainerId)?.visibility = View.GONE
            return
        }
        val pager = ItemBuilder().setScrollable(true, 5000L).build()
        pager.setOnItemClick { onItemClick(data[it].id) }
        pager.load(data.map { it.id }) { id ->
            val bundle = Bundle()
            val fragment = fragmentCreator()
            // pass the matching item to the page fragment, if there is one
            data.firstOrNull { it.id == id }?.let { bundle.putParcelable("item", it) }
            fragment.arguments = bundle
            fragment
        }
        try {
            childFragmentManager.beginTransaction().add(fragmentContainerId, pager).commit()
        } catch (e: IllegalStateException) {
            println(e.printStackTrace())
        }
    }

    fun onRecommendedItemsLoaded(data: List<SimpleItem>) {
        if (data.isEmpty()) {
            view!!.findViewById<TextView>(R.id.recommended_items_text).visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.recommended_items_legacy_pager).visibility = View.GONE
        }
    }
}
