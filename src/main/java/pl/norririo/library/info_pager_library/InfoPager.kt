package pl.norririo.library.info_pager_library

import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes

/**
 * A view that shows info items; item is handed to each item's action.
 */
interface InfoPager {
    fun setInfoItems(items: List<InfoItem>, item: Any?)
    fun setLineColor(@ColorRes colorRes: Int)
    fun setLineDrawable(@DrawableRes drawableRes: Int)
}
