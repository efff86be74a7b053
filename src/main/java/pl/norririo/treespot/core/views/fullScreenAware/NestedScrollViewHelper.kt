package pl.norririo.treespot.core.views.fullScreenAware

import android.support.v4.widget.NestedScrollView
import android.view.View
import com.sothree.slidinguppanel.ScrollableViewHelper

/**
 * Tells the sliding panel how far a NestedScrollView is scrolled, so the panel drags only at its end.
 */
class NestedScrollViewHelper(private val scrollView: NestedScrollView) : ScrollableViewHelper() {
    override fun getScrollableViewScrollPosition(scrollableView: View?, isSlidingUp: Boolean): Int =
        if (isSlidingUp) scrollView.scrollY
        else scrollView.getChildAt(0).bottom - (scrollView.height + scrollView.scrollY)
}
