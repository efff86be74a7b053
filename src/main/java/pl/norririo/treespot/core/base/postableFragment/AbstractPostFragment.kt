/*
 * Gives fragments a queue of code blocks for each lifecycle step: start, view creation, view
 * created, view measured, stop and destroy. Each step has its own transmitter. Each override calls
 * super, then runs that transmitter's queued blocks, empties the queue and marks the step as run,
 * so blocks posted later run at once. onDestroy runs the destroy blocks and then detaches every
 * transmitter from the fragment.
 */
package pl.norririo.treespot.core.base.postableFragment

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import pl.norririo.treespot.core.base.AbstractViewMeasureFragment
import pl.norririo.treespot.core.extensions.taskExists

abstract class AbstractPostFragment : AbstractViewMeasureFragment() {

    //Transmitters


    //Lifecycle
    val startTransmitter: FragmentTransmitter by lazy { FragmentTransmitter(this) }
    /**
     * Each transmitter is built lazily on first access and holds this fragment. A transmitter
     * never touched before onDestroy is first created there, only to be cleared.
     */
    val onCreateViewTransmitter: FragmentTransmitter by lazy { FragmentTransmitter(this) }
    val onViewCreatedTransmitter: FragmentTransmitter by lazy { FragmentTransmitter(this) }
    val onViewMeasuredTransmitter: FragmentTransmitter by lazy { FragmentTransmitter(this) }
    val onDestroyTransmitter: FragmentTransmitter by lazy { FragmentTransmitter(this) }
    val onStopTransmitter: FragmentTransmitter by lazy { FragmentTransmitter(this) }



    override fun onStart() {
        super.onStart()
        startTransmitter.runAndClear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The queued blocks run after super has built the view but before the view is returned to
        // the framework.
        return super.onCreateView(inflater, container, savedInstanceState).also {
            onCreateViewTransmitter.runAndClear()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreatedTransmitter.runAndClear()
    }

    /**
     * The measure hook comes from AbstractViewMeasureFragment. Blocks queued here wait until that
     * base class reports the view as measured.
     */
    override fun onViewMeasured(view: View, savedInstanceState: Bundle?) {
        super.onViewMeasured(view, savedInstanceState)
        onViewMeasuredTransmitter.runAndClear()
    }


    override fun onStop() {
        super.onStop()
        onStopTransmitter.runAndClear()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The destroy blocks must run before the clearAndDestroy calls below. Otherwise that
        // transmitter's fragment would already be null, and its blocks would be dropped without
        // running.
        onDestroyTransmitter.runAndClear()

        // After this, each transmitter's fragment is null. Later posts neither queue nor run their
        // block, and they return null.
        startTransmitter.clearAndDestroy()
        onCreateViewTransmitter.clearAndDestroy()
        onViewCreatedTransmitter.clearAndDestroy()
        onStopTransmitter.clearAndDestroy()
        onViewMeasuredTransmitter.clearAndDestroy()
        onDestroyTransmitter.clearAndDestroy()
    }

    /**
     * Checks if task exists in bundle
     */
    fun taskExists(taskConstant: String, bundle: Bundle? = arguments)
            = bundle?.taskExists(taskConstant) ?: false

    /**
     * Finish AppCompatActivity
     */
    protected fun finishActivity() {
        (context as? AppCompatActivity)?.finish()
    }
}
