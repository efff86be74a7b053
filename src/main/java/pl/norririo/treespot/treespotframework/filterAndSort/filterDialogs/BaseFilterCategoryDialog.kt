/*
 * Shows a checkable category tree in a dialog, turns the checks into a filter option and reports a
 * button title when the dialog closes. In onViewCreated the adapter starts empty and is filled
 * from the activity-scoped view model each time it emits a Loaded state. Each list passes through
 * linkBeforeParentListSet before it reaches the adapter. gatherFilterOptions reads the adapter's
 * current check state through the view holder manager. onDismiss publishes a title built from the
 * same state, and onDestroy ends the subscription.
 */
package pl.norririo.treespot.treespotframework.filterAndSort.filterDialogs

import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.baseViewModel.BaseFilterViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.treespot.treespotframework.filterAndSort.FilterTitledView

open class BaseFilterCategoryDialog : DialogFragment(), FilterTitledView {


    /**
     * The layout must contain a RecyclerView with the id category_list, because onViewCreated
     * looks it up by that id.
     */
    open val layoutId = R.layout.fragment_tree_category_list
    /**
     * A PublishSubject does not replay, so a subscriber only gets titles from dismissals that
     * happen after it subscribes.
     */
    private val titleSubject = PublishSubject.create<String>()
    /**
     * This stays null until onViewCreated, so before then gatherFilterOptions returns null and
     * onDismiss emits nothing.
     */
    private var adapter: BaseCategoryRecyclerAdapter? = null
    protected val viewModel: BaseFilterViewModel by lazy {
        // Scoping to the activity shares one view model instance with the activity's other
        // fragments; the first access needs the fragment to be attached.
        ViewModelProviders.of(activity!!).get(BaseFilterViewModel::class.java)
    }
    // view holder manager used by the adapter and for gathering filter options
    protected open val viewHolderManagerBase: BaseFilterCategoryViewHolderManager by lazy {
        BaseFilterCategoryViewHolderManager(layoutInflater)
    }
    var disposable: Disposable? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layoutId, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts with no categories; the subscription below fills it.
        adapter = BaseCategoryRecyclerAdapter(mutableListOf(), viewHolderManagerBase)
        this.view!!.findViewById<RecyclerView>(R.id.category_list).layoutManager = LinearLayoutManager(activity!!)
        // A change duration of zero means a toggled check redraws at once, without the change
        // animation.
        this.view!!.findViewById<RecyclerView>(R.id.category_list).itemAnimator.changeDuration = 0
        this.view!!.findViewById<RecyclerView>(R.id.category_list).adapter = adapter
        //check if categories are loaded
        disposable = viewModel.categoryModelEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // States other than Loaded are ignored, so the adapter keeps the last list it
                    // was given.
                    if (it is ListScreenModel.Loaded)
                        // toMutableList makes a new list, so the hook can change it without
                        // touching the emitted data.
                        adapter?.setParentList(linkBeforeParentListSet(it.data.toMutableList()), true)
                }
    }

    /**
     * this function allows to change something to parentList before it is set to adapter
     * to modify behavior
     */
    open fun linkBeforeParentListSet(parentList: MutableList<ExpandableItemCategory>): MutableList<ExpandableItemCategory> {
        return parentList
    }

    override fun gatherFilterOptions(): FilterOption? {
        return adapter?.let {
            // The options reflect the checks in the adapter's list at call time, not anything
            // stored in the view model.
            viewHolderManagerBase.gatherFilterOptions(it.parentList)
        }
    }

    override fun getButtonTitleEmitter(): Observable<String> = titleSubject

    /** The button then shows the picked categories, or "all" when every one is picked. */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        val list = adapter?.parentList ?: return
        // Example: parent A is checked, and B has children x and y with only y checked, so the
        // title is "A, y". An empty list also satisfies all, so it shows the "all" text.
        titleSubject.onNext(if (list.all { it.parentCheck }) getString(R.string.all) else list.flatMap { c ->
            if (c.parentCheck) listOf(c.itemCategory.parentCategory.name)
            else c.itemCategory.childCategories.filterIndexed { i, _ -> c.childCheck[i] }.map { it.name }
        }.joinToString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops emissions from reaching the adapter after the fragment is destroyed.
        disposable?.dispose()
    }
}
