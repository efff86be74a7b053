/*
 * Collapsible search bar: tapping the icon plays paired vector animations that morph the icon and
 * bar and fade the text field in or out, then flips an expanded flag. When expanded, a long-press
 * on the field or loss of its focus collapses the bar, and gaining focus shows the keyboard. The
 * flag is saved in a Bundle beside the superclass state, and restoring replays the toggle only
 * when the saved flag differs from the current one.
 */
package pl.norririo.treespot.treespotframework.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.graphics.drawable.Animatable2Compat
import android.support.graphics.drawable.AnimatedVectorDrawableCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import pl.norririo.treespot.core_framework.extensions.hideKeyboard
import pl.norririo.treespot.core_framework.extensions.showKeyboard
import pl.norririo.treespot.treespotframework.R

class AnimatedSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Each drawable is created on first access, so the resources load only when the view first
     * animates.
     */
    private val closeSearch: AnimatedVectorDrawableCompat? by lazy {
        AnimatedVectorDrawableCompat.create(
            context,
            R.drawable.anim_close_search
        )
    }
    private val closeBar: AnimatedVectorDrawableCompat? by lazy {
        AnimatedVectorDrawableCompat.create(
            context,
            R.drawable.anim_close_bar
        )
    }
    private val openSearch: AnimatedVectorDrawableCompat? by lazy {
        AnimatedVectorDrawableCompat.create(
            context,
            R.drawable.anim_open_search
        )
    }
    private val openBar: AnimatedVectorDrawableCompat? by lazy {
        AnimatedVectorDrawableCompat.create(
            context,
            R.drawable.anim_open_bar
        )
    }
    lateinit var iv: ImageView
    lateinit var editText: EditText


    /**
     * Holds the target state: animateView flips it right after starting the animations, not when
     * they end.
     */
    private var expanded = false

    private var interp: Interpolator? = null

    /**
     * Called after the built-in toggle behaviour, in addition to it.
     */
    private var customClickListener: View.OnClickListener? = null
    private var customOnLongClickListener: View.OnLongClickListener? = null

    private fun init(context: Context) {


        // Inflating into this view first lets the findViewById calls below resolve its children.
        View.inflate(context, R.layout.search_view, this)
        isSaveEnabled = true
        iv = findViewById(R.id.search)
        editText = findViewById(R.id.text_searcher)
        interp = AnimationUtils.loadInterpolator(context, android.R.interpolator.linear_out_slow_in)

        // Toggles in either direction, and the custom listener receives this view, not the icon.
        iv.setOnClickListener {

            animateView()
            customClickListener?.onClick(this)
        }
        // Long-press only ever collapses, and returning true consumes the event.
        editText.setOnLongClickListener {

            if (expanded) {

                animateView()
                context.hideKeyboard(editText)
            }
            customOnLongClickListener?.onLongClick(this)

            true
        }

        editText.setOnFocusChangeListener { _, hasFocus ->

            if (!hasFocus) {

                if (expanded) {

                    animateView()
                }
                context.hideKeyboard(editText)
            } else {

                context.showKeyboard()
            }
        }




    }


    fun animateView() {


        editText.isClickable = false
        // Opening, e.g. expanded=false: the icon becomes close-search, the bar plays open-bar, the
        // field fades to alpha 1, and expanded ends up true.
        if (!expanded) {
            iv.setImageDrawable(closeSearch)
            findViewById<ImageView>(R.id.search_bar).setImageDrawable(openBar)
            openBar?.start()
            closeSearch!!.start()
            editText.visibility = View.VISIBLE
            editText.animate().alpha(1f)
            // Clearing first keeps repeated toggles from stacking end handlers on the same shared
            // drawable.
            closeSearch!!.clearAnimationCallbacks()
            closeSearch!!.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {

                // Focus is requested only after the morph ends, which shows the keyboard through
                // the focus listener.
                override fun onAnimationEnd(drawable: Drawable?) {
                    editText.requestFocus()

                    val layout = findViewById<ConstraintLayout>(R.id.search_layout)
                    layout.isClickable = true
                }
            })
        } else {
            // Closing: the field fades at once but becomes GONE only when the open-search morph
            // ends, so it keeps its space during the animation.
            iv.setImageDrawable(openSearch)
            findViewById<ImageView>(R.id.search_bar).setImageDrawable(closeBar)
            closeBar?.start()
            editText.animate().alpha(0f)
            openSearch!!.start()

            openSearch!!.clearAnimationCallbacks()
            openSearch!!.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {

                override fun onAnimationEnd(drawable: Drawable?) {
                    editText.visibility = GONE

                    val layout = findViewById<ConstraintLayout>(R.id.search_layout)
                    layout.isClickable = true
                }
            })
        }
        expanded = !expanded


    }

    init {

        init(context)
    }

    fun setCustomClickListener(clickListener: View.OnClickListener) {
        customClickListener = clickListener
    }

    fun setCustomOnLongClickListener(onLongClickListener: View.OnLongClickListener) {
        customOnLongClickListener = onLongClickListener
    }


    /**
     * Casts to Bundle, so it expects the state written by onSaveInstanceState. When the saved flag
     * differs from the current one, animateView is called once to match it.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val b = state as Bundle
        val expand = b.getBoolean("expanded")
        val ns: Parcelable = b.getParcelable("superState")
        if (expand != expanded) animateView()

        println("RESTORING STATE $expanded")
        super.onRestoreInstanceState(ns)
    }

    /**
     * Nests the superclass state under superState so restore can unwrap it alongside the flag.
     */
    override fun onSaveInstanceState(): Parcelable {
        val data = Bundle()
        data.putParcelable("superState", super.onSaveInstanceState())
        data.putBoolean("expanded", expanded)

        return data
    }

}
