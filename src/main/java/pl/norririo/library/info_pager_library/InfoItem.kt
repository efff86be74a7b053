/*
 * Holds one entry's icon, texts, availability flag and action callback, which gets the pager's
 * shared object as receiver.
 */
package pl.norririo.library.info_pager_library

import android.support.annotation.DrawableRes

data class InfoItem(
        @DrawableRes val drawableRes: Int,
        val textAction: String,
        val text: String,
        val available: Boolean,
        val onActionClick: Any?.() -> Any?,
        val categoryText: String? = null,
        @DrawableRes val selectedDrawableRes: Int? = null
)
