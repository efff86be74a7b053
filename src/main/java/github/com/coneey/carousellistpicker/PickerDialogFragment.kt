package github.com.coneey.carousellistpicker

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.subjects.Subject

/**
 * A dialog with a horizontal carousel of items: the item that the carousel stops on is picked and
 * goes to the subject.
 */
abstract class PickerDialogFragment<T> : DialogFragment() {
    abstract val subject: Subject<T>
    abstract val itemGetter: (position: Int) -> T
    abstract val carouselAdapter: CarouselAdapter
    abstract val getLayoutId: Int
    abstract val recyclerViewId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(recyclerViewId)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val snapHelper = LinearSnapHelper()
        list.layoutManager = layoutManager
        list.adapter = carouselAdapter
        snapHelper.attachToRecyclerView(list)
        val count = carouselAdapter.realCount
        if (count > 0) layoutManager.scrollToPosition(Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % count)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                snapHelper.findSnapView(layoutManager)?.let { subject.onNext(itemGetter(layoutManager.getPosition(it) % count)) }
            }
        })
    }
}
