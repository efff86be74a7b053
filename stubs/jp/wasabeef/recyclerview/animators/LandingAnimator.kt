// Stands in for recyclerview-animators' LandingAnimator (served only for androidx): added rows land from a larger size.
package jp.wasabeef.recyclerview.animators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView

/**
 * Only adds land here, and the animation starts at once rather than waiting for
 * runPendingAnimations; removals keep DefaultItemAnimator's fade, unlike the library, which also
 * scales removed rows up.
 */
class LandingAnimator : DefaultItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val view = holder.itemView
        view.alpha = 0f
        view.scaleX = 1.5f
        view.scaleY = 1.5f
        dispatchAddStarting(holder)
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(addDuration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.animate().setListener(null)
                view.alpha = 1f
                view.scaleX = 1f
                view.scaleY = 1f
                dispatchAddFinished(holder)
            }
        }).start()
        return false
    }
}
