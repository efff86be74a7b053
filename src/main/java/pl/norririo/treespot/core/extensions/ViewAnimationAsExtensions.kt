/*
 * Runs one-shot view animations: a quarter turn about the centre that opens or closes, and alpha
 * fades that start only when the current visibility calls for them. fadeIn makes the view visible
 * itself, while fadeOut does not change visibility but attaches a listener built from the view.
 */
package pl.norririo.treespot.core.extensions

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation

fun View.halfRotateAnimation(
        open: Boolean,
        duration: Long = 500,
        fillAfter: Boolean = true,
        interpolator: Interpolator = OvershootInterpolator()
) {
    val angle = -90
    val clockwise = angle.toFloat()
    val counterClockwise = 0f
    val pivotXPercentage = 0.5f
    val pivotYPercentage = 0.5f

    // Opening turns from 0 to -90 degrees, closing from -90 back to 0, both pivoting on the view's
    // centre.
    val rotateAnimation = if (open)
        RotateAnimation(counterClockwise, clockwise, Animation.RELATIVE_TO_SELF, pivotXPercentage, Animation.RELATIVE_TO_SELF, pivotYPercentage)
    else RotateAnimation(clockwise, counterClockwise, Animation.RELATIVE_TO_SELF, pivotXPercentage, Animation.RELATIVE_TO_SELF, pivotYPercentage)

    rotateAnimation.duration = duration
    // With fillAfter true the view keeps its end angle; otherwise it snaps back.
    rotateAnimation.fillAfter = fillAfter
    rotateAnimation.interpolator = interpolator

    startAnimation(rotateAnimation)
}

fun View.fadeIn(
        duration: Long = 200,
        interpolator: Interpolator = AccelerateInterpolator()
) {
    // Skipping an already visible view avoids restarting the fade from transparent.
    if (visibility == View.VISIBLE)
        return

    val alphaAnimation = AlphaAnimation(0f, 1f)

    alphaAnimation.interpolator = interpolator
    alphaAnimation.duration = duration

    visibility = View.VISIBLE

    startAnimation(alphaAnimation)
}

fun View.fadeOut(
        duration: Long = 200,
        interpolator: Interpolator = AccelerateInterpolator()
) {
    // INVISIBLE and GONE views are left alone.
    if (visibility != View.VISIBLE)
        return

    val alphaAnimation = AlphaAnimation(1f, 0f)

    alphaAnimation.interpolator = interpolator
    alphaAnimation.duration = duration
    alphaAnimation.setAnimationListener(HideOnEndAnimationListener(this))

    startAnimation(alphaAnimation)

}
