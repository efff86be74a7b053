/*
 * Screen or data states, plus a rule for folding several of them into one.
 */
package pl.norririo.treespot.core.state

sealed class State {
    object LOADING : State()
    object SUCCESS : State()
    object EMPTY : State()
    class FAILURE(val errorMessage: String) : State()

    companion object {
        /**
         * Returns the first FAILURE or LOADING in argument order, or else SUCCESS, so EMPTY counts
         * as success. For example, (SUCCESS, LOADING, FAILURE) gives LOADING.
         */
        fun mergeStates(vararg state: State): State {
            state.forEach {
                if (it is FAILURE) {
                    return it
                } else if (it is LOADING) {
                    return it
                }
            }

            return SUCCESS
        }
    }
}
