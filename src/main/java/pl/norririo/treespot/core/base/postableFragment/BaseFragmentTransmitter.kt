/*
 * Keeps a list of blocks for one fragment and a flag that records whether the matching lifecycle
 * step has run. Until runAndClear is called, posting adds blocks to the list. After it, posting
 * runs them right away against the fragment.
 */
package pl.norririo.treespot.core.base.postableFragment

import android.support.v4.app.Fragment

open class BaseFragmentTransmitter<F : Fragment>(fragment: F?) {

    val fragmentRunnables = mutableListOf<F.() -> Unit>()
    var fragment: F? = fragment
    var methodExecuted = false

    // Queues the block until the lifecycle method has run, afterwards invokes it at once
    @Suppress("UNCHECKED_CAST")
    @PublishedApi internal inline fun <reified T : F> post(noinline method: T.() -> Unit): T? {
        // A null fragment, or one that is not a T, gives null here. The block is then neither
        // stored nor run.
        val fragment = this.fragment as? T
        fragment.apply {
            if (this != null) {
                if (!methodExecuted) fragmentRunnables.add(method as F.() -> Unit) else method.invoke(this)
            }
        }
        return fragment
    }

    inline fun <reified T : F> execute(noinline method: T.() -> Unit) = post(method)

    inline fun <reified T : F> onExecuteIfMethodAlreadyExecuted(noinline method: T.() -> Unit) = post(method)

    /**
     * Blocks run in the order they were posted. If the fragment is null, they are discarded, yet
     * the flag is still set.
     */
    fun runAndClear() {
        fragment?.let { fragment -> fragmentRunnables.forEach { it.invoke(fragment) } }
        clear()
        methodExecuted = true
    }

    internal fun clear() = fragmentRunnables.clear()

    fun clearAndDestroy() {
        clear()
        fragment = null
    }
}
