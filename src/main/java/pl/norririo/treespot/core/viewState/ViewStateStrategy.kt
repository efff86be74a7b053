/*
 * Switches one inflated state layout between loading, error and success views, hiding the fragment
 * container unless data is shown. inflate must run before any show call, because it fills the
 * nullable view references that the show methods touch through safe calls. Before that, only the
 * container's visibility changes. Subclasses decide how the error message is set, and ErrorButton
 * also wires retries to taps on the error text.
 */
package pl.norririo.treespot.core.viewState

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import pl.norririo.treespot.core.R

sealed class ViewStateStrategy(
    @LayoutRes private val layoutId: Int,
    protected val progressViewId: Int,
    protected val errorTextViewId: Int,
    protected val errorLayoutId: Int,
    protected val fragmentContainer: ViewGroup
) {
    protected var progressView: View? = null
    protected var errorText: TextView? = null
    protected var errorLayout: View? = null

    fun inflate(activityView: ViewGroup, layoutInflater: LayoutInflater) {
        // With attachToRoot true, inflate returns activityView itself, so onInflate searches the
        // whole activity view for the ids.
        layoutInflater.inflate(layoutId, activityView, true).let {
            onInflate(it)
        }
    }

    protected abstract fun setErrorMessage(message: String)

    open fun onInflate(stateLayout: View) {
        errorText = stateLayout.findViewById(errorTextViewId)
        // The default errorLayoutId of -1 is View.NO_ID, for which findViewById returns null.
        // errorLayout then stays null, so its visibility calls are skipped.
        errorLayout = stateLayout.findViewById(errorLayoutId)
        progressView = stateLayout.findViewById(progressViewId)
    }

    open fun showError(errorMessage: String) {
        setErrorMessage(errorMessage)
        errorLayout?.visibility = View.VISIBLE
        errorText?.visibility = View.VISIBLE
        progressView?.visibility = View.GONE
        fragmentContainer.visibility = View.GONE
    }

    open fun showLoading() {
        println("SHOWING LOADING")
        errorLayout?.visibility = View.GONE
        errorText?.visibility = View.GONE
        progressView?.visibility = View.VISIBLE
        fragmentContainer.visibility = View.GONE
    }

    open fun showSuccess() {
        println("SHOWING SUCCESS")
        errorLayout?.visibility = View.GONE
        errorText?.visibility = View.GONE
        progressView?.visibility = View.GONE
        fragmentContainer.visibility = View.VISIBLE
        println("SHOWED SUCCESS")
    }

    open class ErrorMessage(
        @LayoutRes layoutId: Int,
        fragmentContainer: ViewGroup,
        progressViewId: Int = R.id.progressView,
        errorTextViewId: Int = R.id.errorView,
        errorLayoutId: Int = -1
    ) : ViewStateStrategy(layoutId, progressViewId, errorTextViewId, errorLayoutId, fragmentContainer) {

        override fun setErrorMessage(message: String) {
            errorText?.text = message
        }
    }

    class ErrorButton(
        private val onRetry: () -> Unit,
        @LayoutRes layoutId: Int,
        fragmentContainer: ViewGroup,
        progressViewId: Int = R.id.progressView,
        errorTextViewId: Int = R.id.errorView,
        errorLayoutId: Int = -1
    ) : ErrorMessage(layoutId, fragmentContainer, progressViewId, errorTextViewId, errorLayoutId) {
        override fun onInflate(stateLayout: View) {
            // super runs first so errorText is looked up before the listener is attached. If no
            // view has errorTextViewId, no retry listener is set.
            super.onInflate(stateLayout)
            errorText?.setOnClickListener {
                onRetry()
            }
        }
    }
}
