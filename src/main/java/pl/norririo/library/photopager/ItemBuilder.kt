package pl.norririo.library.photopager

import android.support.v4.app.Fragment

/**
 * Builds a pager of fragments for item ids.
 */
class ItemBuilder {
    private var delay = 0L

    /** Turns the pages every delay ms; not scrollable means no turning. */
    fun setScrollable(scrollable: Boolean, delay: Long) = apply { this.delay = if (scrollable) delay else 0L }

    fun build() = ItemPager<Int, Fragment>().also { it.delay = delay }
}
