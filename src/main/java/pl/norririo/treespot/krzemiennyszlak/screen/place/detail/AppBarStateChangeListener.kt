/*
 * Turns the app bar's offset callbacks into three states and calls onStateChanged only when the
 * state differs from the last one reported.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.place.detail

import android.support.design.widget.AppBarLayout

/**
 * Reports when the app bar becomes fully expanded, fully collapsed or neither, once per change.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State { EXPANDED, COLLAPSED, IDLE }

    /**
     * Tracking starts at IDLE, so a first offset that is neither fully open nor fully closed
     * reports nothing.
     */
    private var currentState = State.IDLE

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            // With totalScrollRange 300, offset 0 is EXPANDED, -300 is COLLAPSED and -120 is IDLE.
            // A zero range still gives EXPANDED, because the check above comes first.
            Math.abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }
}
