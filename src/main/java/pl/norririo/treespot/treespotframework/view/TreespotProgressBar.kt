/*
 * Turns the number progress bar into a looping indeterminate indicator. A Runnable on a Handler
 * raises progress by one per tick, wraps to zero at max and reposts itself. The running flag
 * guards start and stop so only one loop exists. Window detach and attach pause and resume the
 * loop without clearing that flag.
 */
package pl.norririo.treespot.treespotframework.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet

import com.daimajia.numberprogressbar.NumberProgressBar

class TreespotProgressBar  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NumberProgressBar(context, attrs, defStyleAttr) {

    private var undefinedTaskRunning = false
    private val animationHandler = Handler()

    var animationRunnable: Runnable? = null



    fun startAnimationForIndeterminateTask(delayIncrement: Long = 5L) {

        if (undefinedTaskRunning) return
        undefinedTaskRunning = true

        progress = 0

        // Each tick reposts itself, so with the default 5 ms delay and a max of 100, one full
        // sweep takes about half a second.
        animationRunnable = Runnable {
            if(progress == max) progress = 0
            else incrementProgressBy(1)

            animationHandler.postDelayed(animationRunnable, delayIncrement)
        }

        animationRunnable?.run()
    }


    fun stopAnimationForIndeterminateTask() {

        if (!undefinedTaskRunning) return
        undefinedTaskRunning = false
        progress = 0
        animationHandler.removeCallbacks(animationRunnable)
        animationRunnable = null

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (undefinedTaskRunning) {
            animationHandler.removeCallbacks(animationRunnable)
            animationRunnable?.let { animationHandler.post(it) }
        }
    }

    override fun onDetachedFromWindow() {
        animationHandler.removeCallbacks(animationRunnable)
        super.onDetachedFromWindow()
    }
}
