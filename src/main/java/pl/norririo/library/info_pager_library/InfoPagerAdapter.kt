/*
 * Supplies a ViewPager with one page per InfoItem by inflating the given layout for each position.
 * Unavailable items are shown too, as no filter is applied. Each page's root view is also its key,
 * so destroyItem removes that view directly. The object passed at construction goes to every
 * item's action callback.
 */
package pl.norririo.library.info_pager_library

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView

/**
 * Pager adapter.
 */
class InfoPagerAdapter(
        private val context: Context,
        private val item:Any?,
        private val items: List<InfoItem>,
        @LayoutRes private val layoutRes: Int
) : PagerAdapter() {

    override fun isViewFromObject(view: View?, `object`: Any?): Boolean {
        // Keys match only when the pager compares a page to the root view returned from
        // instantiateItem.
        return view == `object`
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        // Nothing is attached during inflation, so the view is added below; a layout lacking info
        // or action views throws.
        val view = LayoutInflater.from(context).inflate(layoutRes, container, false)
        val info = view.findViewById<TextView>(R.id.info) ?: throw RuntimeException("You must add view with id R.id.info")
        val action = view.findViewById<TextView>(R.id.action) ?: throw RuntimeException("You must add view with id R.id.action")
        info.text = items[position].text
        action.text = items[position].textAction
        // A click fades the whole page in from 0.3 to full opacity over 500 ms, then runs the
        // callback with item as its receiver.
        action.setOnClickListener {
            val alphaAnimation = AlphaAnimation(0.3f, 1.0f)
            alphaAnimation.duration = 500
            view.startAnimation(alphaAnimation)
            items[position].onActionClick(item)
        }
        container?.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
        container?.removeView(`object` as View?)
    }
}
