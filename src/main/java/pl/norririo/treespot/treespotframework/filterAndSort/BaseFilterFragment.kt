/*
 * Builds a filter and sort screen from filter models delivered by an activity-scoped view model,
 * and sends the user's choices back through that same view model. On a fresh start it asks the
 * view model to load models for the category type in its arguments. Each emission of model types
 * passes through an overridable hook and becomes buttons, labels, dialogs or a range bar in the
 * filter menu. Controls that yield filters go into filterViews and sort dialogs into sortViews.
 * The filter button gathers options from both lists and pushes them to the view model, whose
 * processing state then drives the button's progress animation.
 */
package pl.norririo.treespot.treespotframework.filterAndSort

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.appyvet.materialrangebar.RangeBar
import com.dd.processbutton.iml.ActionProcessButton

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core.killingDetecion.KillDetector
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.baseViewModel.BaseFilterViewModel
import pl.norririo.treespot.treespotframework.collectionSort.CollectionSortOption
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.treespot.treespotframework.extensions.getCategoryType
import pl.norririo.treespot.treespotframework.extensions.putCategoryType
import pl.norririo.treespot.treespotframework.extensions.putSortOptions
import pl.norririo.treespot.treespotframework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.treespot.treespotframework.filterAndSort.filterDialogs.BaseMonthPickerDialog

open class BaseFilterFragment : AbstractPostFragment() {
    companion object {
        const val CATEGORY_FILTER_DIALOG_TAG = "FILTER_DIALOG"
        const val MONTH_DIALOG_TAG = "MONTH_DIALOG"
        const val SORT_DIALOG_TAG = "SORT_DIALOG"

        /**
         * Stores the category type in a new arguments bundle on the given fragment and returns
         * that same instance, so subclasses can be created through it.
         */
        fun createByType(categoryType: CategoryType, fragment : BaseFilterFragment) : BaseFilterFragment {
            fragment.arguments =  Bundle().putCategoryType(categoryType)

            return fragment
        }
    }

    protected open val layoutId : Int = R.layout.base_filter_fragment
    /**
     * Scoped to the hosting activity, so the instance is shared with anything else in that
     * activity that asks for this view model. The first access needs the fragment to be attached.
     */
    open val filterViewModel : BaseFilterViewModel by lazy { ViewModelProviders.of(activity!!).get(BaseFilterViewModel::class.java) }
    protected open var categoryFilterDialog: BaseFilterCategoryDialog = BaseFilterCategoryDialog()
    protected open var monthFilterDialog: BaseMonthPickerDialog = BaseMonthPickerDialog()
    protected open var tripLengthBarLayoutId : Int = R.layout.trip_length_bar
    open val filterButtonId: Int = R.id.filter_button

    /**
     * Read only when the filter button is pressed. Each entry contributes at most one
     * FilterOption.
     */
    protected val filterViews: MutableList<FilterView> = mutableListOf()
    protected val sortViews: MutableList<SortView> = mutableListOf()
    open val defaultSmallLabelSize = 18
    open val defaultBigLabelSize = 20


    /**
     * Uses the fragment's own layoutInflater rather than the passed inflater, and does not attach
     * to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(layoutId, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lists are cleared because onViewCreated runs again whenever the view is recreated,
        // and stale controls would otherwise still add their options on submit.
        filterViews.clear()
        sortViews.clear()

        // On a restore that was not preceded by a process kill, the dialogs the child fragment
        // manager kept are reused and the models are not reloaded. Otherwise the category from the
        // arguments is used, falling back to CategoryType.ERROR when no arguments were set.
        if (savedInstanceState != null && !KillDetector.wasKilled()) {
            tryToRetainDialog()
        } else {
            val categoryType = arguments?.getCategoryType() ?: CategoryType.ERROR
            filterViewModel.loadFilterModels(categoryType)

        }

        observeFilterModel()
        checkPossibleSortOptions()
        controlSubmitButton()


        (this.view?.findViewById<View>(filterButtonId) as View).setOnClickListener {
            // Marks processing as started before emitting, so the button enters its endless
            // progress mode before any filtering result arrives.
            filterViewModel.processingState.onNext(true)

            // Controls that return null are dropped, so an untouched sort dialog sends nothing.
            // Sort options are emitted before filters.
            val sortOptions = sortViews.asSequence().mapNotNull { it.gatherSortOption() }.toList()

            filterViewModel.pickedCollectionSortSubject.onNext(
                    sortOptions
            )

            val filters = filterViews.asSequence().mapNotNull { it.gatherFilterOptions() }.toList()
            filterViewModel.filterSubject.onNext(
                    filters
            )
        }
    }

    /**
     * Swaps the default dialog instances for those the fragment manager restored, so the user's
     * picks survive. Only the restored dialogs are re-registered as filter sources.
     */
    private fun tryToRetainDialog() {
        val categoryDialog = childFragmentManager.findFragmentByTag(CATEGORY_FILTER_DIALOG_TAG) as? BaseFilterCategoryDialog?
        categoryDialog?.apply {
            categoryFilterDialog = this

           filterViews.add(this)

        }

        val monthDialog = childFragmentManager.findFragmentByTag(MONTH_DIALOG_TAG) as? BaseMonthPickerDialog?
        monthDialog?.apply {
            monthFilterDialog = this

            filterViews.add(this)

        }

    }

    private fun controlSubmitButton() {
        // Skip first emit
        if (view!!.findViewById<View>(R.id.filter_button) != null) {
            // While processing is true, the button shows an endless animation. When processing
            // ends, progress is set to 100 and reset to 0 one second later. The view is looked up
            // again on each event and null-checked, so events that arrive without a filter_button
            // view change nothing.
            filterViewModel.processingStateEmitter.skip(1).observeOn(AndroidSchedulers.mainThread()).subscribe { isProcessing ->
                    if (isProcessing) {
                        if (view!!.findViewById<View>(R.id.filter_button) != null) {
                            view!!.findViewById<ActionProcessButton>(R.id.filter_button).apply {
                                setMode(ActionProcessButton.Mode.ENDLESS)
                                progress = 1
                            }

                        }
                    } else {
                        if (view!!.findViewById<View>(R.id.filter_button) != null) {
                            view!!.findViewById<ActionProcessButton>(R.id.filter_button).apply {
                                progress = 100
                            }

                            view!!.findViewById<ActionProcessButton>(R.id.filter_button).apply {
                                // The delayed action looks the button up again through a nullable
                                // view, so the reset is skipped if the view is gone by then.
                                postDelayed({ view?.findViewById<ActionProcessButton>(R.id.filter_button)?.apply { progress = 0 } }, 1000)

                            }

                        }
                    }
                }.apply { compositeDisposable.add(this) }
        }
    }

    private fun checkPossibleSortOptions() {
        if (filterViewModel.possibleCollectionSort.isNotEmpty()) {
            createSortDialog(filterViewModel.possibleCollectionSort)
        }
    }


    open fun createSortDialog(list: List<CollectionSortOption>) {
        if (list.isNotEmpty()) {
            // The dialog gets the full option list as arguments, while the button starts with the
            // first option's name. The dialog's title emitter can then replace that text.
            SortDialog().apply {
                arguments = Bundle().putSortOptions(list)

                sortViews.add(this)
                createLabel(this@BaseFilterFragment.getString(R.string.select_sort), this@BaseFilterFragment.view!!.findViewById<LinearLayout>(R.id.sorter_menu),defaultBigLabelSize)

                createButton(list[0].name,
                        this@BaseFilterFragment.view!!.findViewById<LinearLayout>(R.id.sorter_menu),
                        defaultSmallLabelSize,
                        {
                            this.show(this@BaseFilterFragment.childFragmentManager, SORT_DIALOG_TAG)
                        }
                        , titleEmitter = getButtonTitleEmitter())

            }
        }
    }


    open fun createCategoryDialog(categories: List<ItemCategoryWithChilds>) {
        // The shared categoryFilterDialog is registered each time this runs, so its options are
        // gathered on submit.
        filterViews.add(categoryFilterDialog)

        val parentLayout = view!!.findViewById<LinearLayout>(R.id.filter_menu)
        createButton(
                getString(R.string.select_category),
                parentLayout,
                defaultSmallLabelSize,
                {
                    categoryFilterDialog.show(childFragmentManager, CATEGORY_FILTER_DIALOG_TAG)
                }
                , titleEmitter = categoryFilterDialog.getButtonTitleEmitter())
    }


    private fun observeFilterModel() {
        // linkToFilterModels runs on the thread that emits from the subject, before the switch to
        // the main thread. View creation then runs on the main thread, and each emission adds a
        // new set of views to filter_menu. Errors are rethrown from the subscriber.
        filterViewModel.filterViewModelSubject
                .map { linkToFilterModels(it.toMutableList()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ filterModels ->
                    if (view!!.findViewById<View>(R.id.filter_menu) != null) {
                        createViewsBasedOnFilterModelType(filterModels, view!!.findViewById(R.id.filter_menu))
                    }
                }, {
                    throw it
                }).apply { compositeDisposable.add(this) }
    }

    /**
     * Override for adding more custom dialogs or change behaviours
     */
    open fun linkToFilterModels(it: MutableList<FilterModelType>): List<FilterModelType> {
        return it
    }

    /**
     * Override for adding more custom dialogs or change behaviours
     */
    open fun createViewsBasedOnFilterModelType(filterTypes: List<FilterModelType>, parentView: ViewGroup) {

        // Views are appended in list order, so the order of the model list sets their order on
        // screen.
        filterTypes.forEach { filterModelType ->

            when (filterModelType) {
                is FilterModelType.MonthDialog -> {
                    createMonthDialog()
                }
                is FilterModelType.RangePicker -> {
                    createTripRangePicker(filterModelType.longestTrip)
                }
                is FilterModelType.CategoryDialog -> {
                    createCategoryDialog(filterModelType.categories)
                }
            }

        }
    }





    open fun createTripRangePicker(maxLength: Int) {
        // It is inflated with no parent, so it has no layout params until addView runs. The cast
        // on the following lines only works after the bar is added to the LinearLayout.
        val rangeBar = layoutInflater.inflate(tripLengthBarLayoutId, null) as RangeBar
        createLabel(getString(R.string.trip_length), view!!.findViewById<LinearLayout>(R.id.filter_menu),defaultBigLabelSize)
        view!!.findViewById<LinearLayout>(R.id.filter_menu).addView(rangeBar)


        rangeBar.layoutParams.apply {
            this as LinearLayout.LayoutParams
            rangeBar.layoutParams = this
        }

        rangeBar.apply {
            // Ticks run from 0 to maxLength rounded up to a step of 5. For example, 100 gives 21 ticks.
            tickEnd = ((maxLength + 4) / 5 * 5).toFloat()
            tickStart = 0f
            setTickInterval(5f)
        }


         filterViews.add(object : FilterTitledView {
             override fun getButtonTitleEmitter(): Observable< String>
                 = Observable.just("TEST")
             override fun gatherFilterOptions(): FilterOption? {
                 // Subtracting and adding one turns the strict GT and LT bounds into an inclusive
                 // range. For example, pins at 10 and 25 give distance > 9 and < 26, which matches
                 // 10 through 25 for whole numbers.
                 return FilterOption.GT("trip.distance", Integer.parseInt(rangeBar.leftPinValue) - 1)
                         .addAnd(FilterOption.LT("trip.distance", Integer.parseInt(rangeBar.rightPinValue) + 1))
             }
         })
    }


    open fun createLabel(text : String, groupView : ViewGroup, textSpSize: Int) {
        // The view is added first so the LinearLayout gives it default LinearLayout.LayoutParams.
        // Those params are null before addView, and the cast assumes groupView is a LinearLayout.
        val buttonView = TextView(context).apply { groupView.addView(this) }

        buttonView.apply {
            layoutParams.apply {
                this as LinearLayout.LayoutParams

                topMargin = dip(20)
                buttonView.text = text
                buttonView.textColor = Color.WHITE
                buttonView.layoutParams = this

                val padding = dip(10)

                // This setPadding resolves to the TextView, giving 10 dp inside the label on every
                // side, on top of the 20 dp top margin.
                setPadding(padding, padding, padding, padding)

            }
        }
    }


    open fun createButton(text : String, groupView : ViewGroup, textSpSize: Int,
                          callback: ((View) -> Unit)? = null, titleEmitter: Observable<String>? = null) {
        // Built the same way as createLabel. It also takes an optional click callback and an
        // optional emitter that replaces the text.
        val buttonView = TextView(context).apply { groupView.addView(this) }

        buttonView.apply {
            layoutParams.apply {
                this as LinearLayout.LayoutParams

                topMargin = dip(20)
                buttonView.text = text
                buttonView.textColor = Color.WHITE
                buttonView.layoutParams = this

                val padding = dip(10)

                setPadding(padding, padding, padding, padding)
            }
        }

        callback?.let { buttonView.setOnClickListener(it) }
        titleEmitter?.apply {
            // The text is set on whatever thread the emitter uses, since no observeOn is applied
            // here. The subscription is disposed together with the fragment's other subscriptions.
            compositeDisposable.add(this.subscribe { buttonView.text = it })
        }
    }

    open fun createMonthDialog() {
        // Registers the shared month dialog as a filter source before adding its button, whose
        // title follows the dialog's emitter.
        filterViews.add(monthFilterDialog)

        createButton(getString(R.string.month)
                , view!!.findViewById(R.id.filter_menu),
                defaultSmallLabelSize,
                {
                    monthFilterDialog.show(childFragmentManager, MONTH_DIALOG_TAG)
                }, titleEmitter = monthFilterDialog.getButtonTitleEmitter())
    }




}
