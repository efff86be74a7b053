/*
 * Wraps one piece of screen data as in progress, success or failure, and each case maps itself to
 * a State through toState.
 */
package pl.norririo.treespot.core_framework.state

import pl.norririo.treespot.core.state.ConvertibleToState
import pl.norririo.treespot.core.state.State

/**
 * Convenience for emitting a single piece of data into screen
 */
sealed class ScreenModel<T> : ConvertibleToState {
    class InProgress<T> : ScreenModel<T>() {
        override fun toState(): State {
            return State.LOADING
        }
    }

    data class Success<T>(val data: T) : ScreenModel<T>() {
        override fun toState(): State {
            return State.SUCCESS
        }
    }

    data class Failure<T>(val error: Throwable) : ScreenModel<T>() {
        /**
         * Prints the stack trace as soon as a Failure is constructed, even if it is never
         * rendered.
         */
        init {
            error.printStackTrace()
        }

        override fun toState(): State {
            // localizedMessage may be null when the throwable carries no message.
            return State.FAILURE(error.localizedMessage)
        }
    }
}
