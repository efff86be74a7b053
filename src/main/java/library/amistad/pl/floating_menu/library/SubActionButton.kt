/*
 * A frame that holds one content view stretched to fill it, with layout params taken from its
 * builder.
 */
package library.amistad.pl.floating_menu.library

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A button of a FloatingActionMenu, holding one content view.
 */
class SubActionButton private constructor(context: Context, content: View, params: ViewGroup.LayoutParams) : FrameLayout(context) {

    init {
        layoutParams = params
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * build needs setContentView first, since content is lateinit; params default to wrap content
     * both ways.
     */
    class Builder(private val context: Context) {
        private lateinit var content: View
        private var params: ViewGroup.LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        fun setContentView(view: View) = apply { content = view }

        fun setLayoutParams(params: ViewGroup.LayoutParams) = apply { this.params = params }

        fun build() = SubActionButton(context, content, params)
    }
}
