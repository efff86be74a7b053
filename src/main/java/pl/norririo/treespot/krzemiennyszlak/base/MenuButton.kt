/*
 * A compound menu button that inflates its layout into itself and sets its icon and label from the
 * XML attributes it was declared with.
 */
package pl.norririo.treespot.krzemiennyszlak.base

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.widget.TextView
import kotlin.jvm.JvmOverloads
import pl.norririo.treespot.krzemiennyszlak.R

class MenuButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.residing_menu_button, this)

        // When built from code without attributes, the icon and text stay as the inflated layout
        // defines them.
        attrs?.let {
            var ta : TypedArray?= null
            try {
                ta = context.obtainStyledAttributes(attrs, R.styleable.ResidingMenuButton)
                // Index 0 is the drawable and index 1 the text, following the order of the
                // ResidingMenuButton styleable.
                val drawable = ta.getDrawable(0)
                val text = ta.getString(1)
                findViewById<ImageView>(R.id.menu_drawable).setImageDrawable(drawable)
                findViewById<TextView>(R.id.menu_text).text = text
            }
            finally {
                // The finally block recycles the TypedArray even if reading fails; it stays null
                // only if obtainStyledAttributes threw.
                ta?.recycle()
            }
        }
    }

}
