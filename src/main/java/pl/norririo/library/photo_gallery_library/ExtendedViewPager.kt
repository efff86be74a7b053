/*
 * ViewPager with the code-only and XML-inflation constructors that hands horizontal scroll checks
 * for TouchImageView pages to that view.
 */
package pl.norririo.library.photo_gallery_library

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

internal class ExtendedViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    // A zoomed image gets to pan horizontally before the pager switches pages
    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        (v as? TouchImageView)?.let {
            return it.canScrollHorizontallyFroyo(-dx)
        } ?: run {
            // Any other view falls back to the default child-scroll check.
            return super.canScroll(v, checkV, dx, x, y)
        }
    }
}
