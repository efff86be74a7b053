/*
 * Animation listener that hides its view after the animation ends.
 */
package pl.norririo.treespot.core.extensions

import android.view.View
import android.view.animation.Animation

class HideOnEndAnimationListener(var mView: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        // Do Nothing
    }

    override fun onAnimationEnd(animation: Animation) {
        // INVISIBLE hides the view but keeps its layout space, unlike GONE.
        mView.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {
        // Do Nothing
    }
}
