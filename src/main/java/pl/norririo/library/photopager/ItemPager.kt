/*
 * Hosts a ViewPager whose adapter builds each page from the item list, using the creator given to
 * load; until load is called, there are no pages. A GestureDetector sees every touch before the
 * pager, so a tap reports the current index while swipes still scroll. Auto-scroll runs on the
 * pager's message queue between onResume and onPause. The pager reference is dropped in
 * onDestroyView.
 */
package pl.norririo.library.photopager

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * A pager of one fragment (of type F) per item, made by the creator given to load. With a delay set it turns to the next page (the first after
 * the last) every delay ms while resumed; a tap on a page gives its index to the click listener.
 */
open class ItemPager<T, out F : Fragment> : Fragment() {
    private var items: List<T> = emptyList()
    private var creator: ((T) -> Fragment)? = null
    private var onItemClick: ((Int) -> Unit)? = null
    private var pager: ViewPager? = null
    internal var delay = 0L

    private val autoScroll = object : Runnable {
        override fun run() {
            val pager = pager ?: return
            // Wraps to the first page; for example, with three items index 2 goes to 0. An empty
            // list only reschedules.
            if (items.isNotEmpty()) pager.currentItem = (pager.currentItem + 1) % items.size
            pager.postDelayed(this, delay)
        }
    }

    fun load(items: List<T>, creator: (T) -> Fragment) {
        this.items = items
        this.creator = creator
        pager?.adapter?.notifyDataSetChanged()
    }

    fun setOnItemClick(onItemClick: ((Int) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val taps = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                pager?.let { onItemClick?.invoke(it.currentItem) }
                return false
            }
        })
        return object : ViewPager(context!!) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                taps.onTouchEvent(ev)
                return super.dispatchTouchEvent(ev)
            }
        }.apply {
            // A generated id is set because a fragment pager adapter finds its container by id.
            id = View.generateViewId()
            adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment = creator!!(items[position])
                // Count stays zero until a creator is set, so getItem's creator!! is not reached
                // before load.
                override fun getCount() = if (creator == null) 0 else items.size
            }
            pager = this
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a positive delay starts auto-scroll; ItemBuilder sets 0 when not scrollable.
        if (delay > 0) pager?.postDelayed(autoScroll, delay)
    }

    override fun onPause() {
        pager?.removeCallbacks(autoScroll)
        super.onPause()
    }

    override fun onDestroyView() {
        pager = null
        super.onDestroyView()
    }
}
