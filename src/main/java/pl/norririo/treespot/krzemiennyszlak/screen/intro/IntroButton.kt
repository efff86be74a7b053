/*
 * Builds a compound button by inflating its own layout into itself and filling the image and label
 * from XML attributes. When it is created in code without attributes, the views keep their layout
 * defaults.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.intro

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.treespot.krzemiennyszlak.R

class IntroButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.intro_button, this)
        attrs?.let {
            val typedArray = getContext().obtainStyledAttributes(
                it,
                R.styleable.ResidingMenuButton
            )
            try {

                // Indices 0 and 1 are positions in the ResidingMenuButton styleable. An absent
                // attribute yields null.
                val image = typedArray.getDrawable(0)
                val text = typedArray.getString(1)

                findViewById<ImageView>(R.id.intro_drawable).setImageDrawable(image)
                findViewById<TextView>(R.id.intro_text).apply {
                    this.text = text
                }
            } finally {
                // Recycling in finally releases the typed array even if a lookup throws.
                typedArray.recycle()
            }
        }
    }
}
