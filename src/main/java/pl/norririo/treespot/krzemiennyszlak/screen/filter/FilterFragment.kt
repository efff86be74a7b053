/*
 * Builds the filter screen's controls from a list of filter model types, sending category and
 * month types to createCategoryDialog and createMonthDialog and building a trip length range bar
 * here. The range bar is wrapped as a FilterTitledView and added to filterViews, and its
 * gatherFilterOptions reads the pin positions when called. createTripRangePicker and createLabel
 * need the fragment's view and activity to exist, because they reach them through non-null
 * assertions.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.filter

import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.appyvet.materialrangebar.RangeBar
import io.reactivex.Observable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.filterAndSort.BaseFilterFragment
import pl.norririo.treespot.treespotframework.filterAndSort.FilterModelType
import pl.norririo.treespot.treespotframework.filterAndSort.FilterTitledView
import pl.norririo.treespot.treespotframework.filterAndSort.filterDialogs.BaseFilterCategoryDialog

class FilterFragment : BaseFilterFragment() {

    companion object {
        /**
         * Hands a new FilterFragment to the base factory together with the category type and
         * returns it typed as the base fragment.
         */
        fun createByType( categoryType: CategoryType): BaseFilterFragment {

            return  BaseFilterFragment.createByType(categoryType, FilterFragment())
        }
    }

    override val layoutId = R.layout.fragment_filter

    override var categoryFilterDialog: BaseFilterCategoryDialog = FilterCategoryDialog()
    override fun createViewsBasedOnFilterModelType(
        filterTypes: List<FilterModelType>, parentView: ViewGroup
    ) {
        // Types are handled in list order, and a RangePicker whose longestTrip is below 2, for
        // example 1, adds no range bar at all.
        filterTypes.forEach { type ->
            when (type) {
                is FilterModelType.CategoryDialog -> createCategoryDialog(type.categories)
                is FilterModelType.MonthDialog -> createMonthDialog()
                is FilterModelType.RangePicker -> if (type.longestTrip >= 2) {
                    createTripRangePicker(type.longestTrip)
                }
            }
        }
    }

    override fun createTripRangePicker(maxLength: Int) {
        val rangeBar = layoutInflater.inflate(tripLengthBarLayoutId, null) as RangeBar
        val title = getString(R.string.trip_length)
        // The label is added to filter_menu before the bar, so it sits above it.
        createLabel(title, view!!.findViewById(R.id.filter_menu), defaultTripRangePickerTitleSize)
        view!!.findViewById<LinearLayout>(R.id.filter_menu).addView(rangeBar)
        // The cast only works after addView, because the bar is inflated without a parent and only
        // gets LinearLayout params from filter_menu.
        val params = rangeBar.layoutParams as LinearLayout.LayoutParams
        rangeBar.layoutParams = params

        rangeBar.apply {
            // Ticks run every 5 from 0 to maxLength rounded up, e.g. 12 gives 0, 5, 10, 15, so the
            // untouched bar keeps the longest trip.
            tickEnd = ((maxLength + 4) / 5 * 5).toFloat()

            tickStart = 0f
            tickInterval = 5f
        }
        val barView = object : FilterTitledView {
            // With pins at 5 and 15 this gives GT 4 and LT 16, so trips of distance 5 through 15
            // pass.
            override fun gatherFilterOptions(): FilterOption? {
                // strict comparisons widened by one so both pin values are included
                return FilterOption.GT("trip.distance", rangeBar.leftPinValue.toInt() - 1)
                    .addAnd(FilterOption.LT("trip.distance", rangeBar.rightPinValue.toInt() + 1))
            }

            override fun getButtonTitleEmitter(): Observable<String> {
                return Observable.just("TEST")
            }


        }
        filterViews.add(barView)
    }



    /**
     * The label is added before its params are read, since a new TextView has none until then, and
     * the cast requires groupView to be a LinearLayout. dip turns the 20 and 15 dp values into
     * pixels.
     */
    override fun createLabel(text: String, groupView: ViewGroup, textSpSize: Int) {
        val titleLabel = TextView(context)
        groupView.addView(titleLabel)
        val params = titleLabel.layoutParams as LinearLayout.LayoutParams
        params.topMargin = activity!!.dip(20)

        titleLabel.text = text
        titleLabel.textSize = textSpSize.toFloat()
        titleLabel.typeface = Typeface.DEFAULT_BOLD
        titleLabel.textAlignment =  View.TEXT_ALIGNMENT_CENTER
        titleLabel.textColor = ContextCompat.getColor(context, R.color.navy_toolbar_color)
        titleLabel.layoutParams = params
        titleLabel.setPadding(
            activity!!.dip(15),
            activity!!.dip(15),
            activity!!.dip(15),
            activity!!.dip(15))
    }

    /**
     * Text size in sp that createTripRangePicker passes to createLabel for the trip length title.
     */
    val defaultTripRangePickerTitleSize = 17
}
