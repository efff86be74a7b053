/*
 * Helpers for views: inflating against a parent, recasing TextView text, walking a view tree,
 * drawing a view to a bitmap and defaulting a TextSwitcher.
 */
package pl.norririo.treespot.core.extensions

import android.support.annotation.LayoutRes
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.TextSwitcher
import android.widget.TextView
import android.graphics.Bitmap
import android.graphics.Canvas
import org.jetbrains.anko.dip

fun ViewGroup.inflateAddAndReturnOnlyInflated(@LayoutRes res: Int): View {
    // attachToRoot false applies this parent's layout params yet returns the child, which is then
    // added explicitly.
    val view = LayoutInflater.from(context).inflate(res, this, false)
    addView(view)
    return view
}

fun ViewGroup.inflateAndReturnOnlyInflated(@LayoutRes res: Int): View {
    return LayoutInflater.from(context).inflate(res, this, false)
}

fun TextView.toLowerCase() {
    this.text = text.toString().toLowerCase()
}

fun TextView.toUpperCase() {
    this.text = text.toString().toUpperCase()
}

fun WebView.loadData(data: String, mimeType: String = "text/html; charset=utf-8", encoding: String? = null) {
    // Resolves to WebView's own member, which wins over extensions; defaults let callers pass only
    // data.
    loadData(data, mimeType, encoding)
}

fun ViewGroup.executeOnAllChildViews(transformer: (view: View) -> Unit) {
    for (index in 0 until childCount) {
        val view = getChildAt(index)

        // Groups are descended into, not passed, so the transformer sees only leaf views.
        if (view is ViewGroup) {
            view.executeOnAllChildViews(transformer = transformer)
            continue
        }

        if (view != null)
            transformer.invoke(view)
    }
}

fun View.toBitmap(dpMarginBottom: Float = 0f): Bitmap {
    val width = width
    // E.g. 200 px height, 10 dp at density 2: a 180 px bitmap; it must stay positive or
    // createBitmap throws.
    val height = height - context.dip(dpMarginBottom)

    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    draw(canvas)

    return bitmap
}

fun TextSwitcher.assureFactorySetOrSetDefault(): Boolean {
    // setFactory builds both children, so any child means a factory is set; false means defaults
    // were just installed.
    val hasFactory = childCount != 0

    if (!hasFactory) {
        setFactory {
            TextView(context, null, 0)
        }

        // Both casts hold because setFactory has just added two TextViews.
        val currentTextView = getChildAt(0) as TextView
        val nextTextView = getChildAt(1) as TextView

        currentTextView.gravity = Gravity.CENTER
        nextTextView.gravity = Gravity.CENTER
        currentTextView.textSize = 15f
        nextTextView.textSize = 15f

        val animationIn = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        val animationOut = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right)

        animationIn.duration = 700
        animationOut.duration = 700

        inAnimation = animationIn
        outAnimation = animationOut
    }

    return hasFactory
}
