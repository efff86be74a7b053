/*
 * Turns State values into calls on a ViewStateStrategy. Loading and error flags stop repeated
 * LOADING or FAILURE states from redrawing, while SUCCESS always redraws and clears both flags.
 */
package pl.norririo.treespot.core.viewState

import pl.norririo.treespot.core.state.State

class ViewStateManager(private val viewStateStrategy: ViewStateStrategy) {
    private var loading = false
    private var error = false

    fun manageState(state: State) {
        println("STATE ARRIVED! $state")
        when (state) {
            is State.FAILURE -> {
                setError(state.errorMessage)
            }
            is State.LOADING -> setLoading()
            is State.SUCCESS -> showData()
        }
    }

    private fun showData() {
        println("SHOWING DATA on VIEW STATE MANAGER $this WITH LOADIN ON $loading")
        viewStateStrategy.showSuccess()
        error = false
        loading = false
    }

    private fun setLoading() {
        println("Before setting loading WITH LOADING ON $loading")
        // A second LOADING in a row is ignored until SUCCESS or FAILURE clears the flag.
        if (!loading) {
            println("After setting loading")
            viewStateStrategy.showLoading()
            loading = true
            error = false
        }
    }

    private fun setError(errorMessage: String) {
        println("SETTING ERROR!")

        // While the error flag is set, a later FAILURE with a different message is not shown.
        if (!error) {
            viewStateStrategy.showError(errorMessage)
            loading = false
            error = true
        }
    }
}
