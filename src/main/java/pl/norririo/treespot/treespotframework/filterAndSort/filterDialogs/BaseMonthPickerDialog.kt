/*
 * Offers a carousel picker of an "all" entry and the twelve months, and converts the last pick
 * into a date filter on event.date_start. Each entry is a Triple of a label, a month number (-1
 * for "all") and the month's last day. Picks arrive on the BehaviorSubject. Once onCreate has
 * subscribed, that subscription stores each pick in lastPick, which gatherFilterOptions reads. The
 * button title is each pick's label, and onDestroy disposes the subscription.
 */
package pl.norririo.treespot.treespotframework.filterAndSort.filterDialogs

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import github.com.coneey.carousellistpicker.CarouselAdapter
import github.com.coneey.carousellistpicker.PickerDialogFragment
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.Calendar
import pl.norririo.treespot.core.extensions.isLeapYear
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.filterAndSort.FilterTitledView

open class BaseMonthPickerDialog : PickerDialogFragment<Triple<String, Int, Int>>(), FilterTitledView {


    var subscribe: Disposable? = null

    /**
     * February's length is fixed once, when the fragment is constructed, from the current year.
     * Labels come from the application object, so it must exist at that point.
     */
    val months = listOf(
            Triple(getMonth(R.string.all), -1, -1),
            Triple(getMonth(R.string.january), 1, 31),
            Triple(getMonth(R.string.february), 2, if (Calendar.getInstance().isLeapYear()) 29 else 28),
            Triple(getMonth(R.string.march), 3, 31),
            Triple(getMonth(R.string.april), 4, 30),
            Triple(getMonth(R.string.may), 5, 31),
            Triple(getMonth(R.string.june), 6, 30),
            Triple(getMonth(R.string.july), 7, 31),
            Triple(getMonth(R.string.august), 8, 31),
            Triple(getMonth(R.string.september), 9, 30),
            Triple(getMonth(R.string.october), 10, 31),
            Triple(getMonth(R.string.november), 11, 30),
            Triple(getMonth(R.string.december), 12, 31)
    )

    /**
     * The class is inner so it can use the fragment's layoutInflater.
     */
    inner class QuickAdapter(val list: List<Triple<String, Int, Int>>) : RecyclerView.Adapter<QuickViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickViewHolder {
            return QuickViewHolder(layoutInflater.inflate(R.layout.test_row, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: QuickViewHolder, position: Int) {
            // Only the label is shown; the month number and day count are used only for filtering.
            holder.bind(list[position].first)
        }
    }

    val quickAdapter = QuickAdapter(months)
    /**
     * This stays null until the subject emits, and then no filter is produced.
     */
    private var lastPick: Triple<String, Int, Int>? = null
    /**
     * A BehaviorSubject replays the latest pick to new subscribers. The title emitter and the
     * onCreate subscription therefore both see a pick made before they subscribed.
     */
    override val subject: Subject<Triple<String, Int, Int>> = BehaviorSubject.create<Triple<String, Int, Int>>()

    /**
     * Carousel positions match the order of months, so position 0 is the "all" entry.
     */
    override val itemGetter: (position: Int) -> Triple<String, Int, Int> = { months[it] }
    override val carouselAdapter: CarouselAdapter = CarouselAdapter(quickAdapter)
    override val getLayoutId: Int = R.layout.fragment_moth_filter_dialog
    override val recyclerViewId: Int = R.id.months_list

    override fun gatherFilterOptions(): FilterOption? {
        if (lastPick != null) {
            // The "all" entry doesn't restrict the month; it only requires a start date to be
            // present.
            if (lastPick!!.second == -1) {
                return FilterOption.NOTNULL("event.date_start")
            } else {
                // Zero padding keeps the text date comparable. For March in 2024, the range is
                // from "2024-03-01" to "2024-03-31 24:00:00", so the whole last day is included.
                val month = String.format("%02d", lastPick!!.second)
                // The year is always the current one, read separately for each bound, so picking a
                // month never selects another year.
                return FilterOption.GT("event.date_start", "${Calendar.getInstance().get(Calendar.YEAR)}-$month-01")
                        .addAnd(FilterOption.LT("event.date_start", "${Calendar.getInstance().get(Calendar.YEAR)}-$month-${lastPick!!.third} 24:00:00"))
            }
        } else {
            return null
        }
    }

    /**
     * The title is the label of each picked entry.
     */
    override fun getButtonTitleEmitter(): Observable<String> = subject.map { it.first }

    class QuickViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(s: String) {
            itemView.findViewById<TextView>(R.id.tittle).text = s
        }
    }

    private fun getMonth(@StringRes monthId: Int): String {
        return BaseTreespotApplication.application.getString(monthId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribe = subject.subscribe { lastPick = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Colour 0 is fully transparent, so only the layout's own background is visible.
        dialog.window.setBackgroundDrawable(ColorDrawable(0))
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        subscribe?.dispose()
    }

}
