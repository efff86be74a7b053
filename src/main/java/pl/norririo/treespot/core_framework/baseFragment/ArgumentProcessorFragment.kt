/*
 * Base fragment that subclasses extend by supplying a layout resource and overriding only the
 * argument hooks they care about. The view is inflated in onCreateView, and once it exists,
 * onViewCreated hands the arguments bundle and savedInstanceState to ArgumentProcessor along with
 * a table that pairs each key with a hook. Subclasses can also push a State to the host activity
 * through forceActivityState.
 */
package pl.norririo.treespot.core_framework.baseFragment

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v7.app.AppCompatActivity
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core.state.State
import pl.norririo.treespot.core_database.language.LanguageManager
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.base.AbstractBaseActivity
import pl.norririo.treespot.core_framework.entities.Multimedia

/**
 * Inflates the layout from layoutId and, once the view exists, passes each known argument key
 * to its open has* hook.
 */
abstract class ArgumentProcessorFragment : AbstractPostFragment() {

    private var wasCreated = false
    /**
     * Built on first access. The cast throws if the context is not an AppCompatActivity, and that
     * includes a null context when the fragment is detached.
     */
    protected val languageManager: LanguageManager by lazy { LanguageManager(context as AppCompatActivity) }

    /**
     * Each hook does nothing by default, so a subclass overrides only the keys it expects. Each
     * hook also gets savedInstanceState, which is null on a fresh creation and non-null when the
     * fragment is restored.
     */
    protected open fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {}
    protected open fun hasQuestGameId(itemId: Int, savedInstanceState: Bundle?) {}
    protected open fun hasTaskId(itemId: Int, savedInstanceState: Bundle?) {}
    protected open fun hasCategoryId(categoryId: Int, savedInstanceState: Bundle?) {}
    protected open fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {}
    protected open fun hasIdList(listId: List<Int>, savedInstanceState: Bundle?) {}
    protected open fun hasCategoryIdList(listId: List<Int>, savedInstanceState: Bundle?) {}
    protected open fun hasMultimedia(multimedia: Multimedia, savedInstanceState: Bundle?) {}
    protected open fun hasNothing(nothing: Boolean, savedInstanceState: Bundle?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reading the lazy property here builds it while the fragment is attached, before any hook
        // can use it.
        languageManager
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wasCreated = true
        // With no arguments bundle, no hook runs at all. This code runs on every view creation, so
        // hooks can fire again when the view is recreated.
        arguments?.let {
            // Route each known argument key to its matching handler
            ArgumentProcessor(savedInstanceState, it).connections {
                // Bound method references call through virtual dispatch, so the subclass override
                // is the one that runs.
                addIntConnection("item_id" to this@ArgumentProcessorFragment::hasItemId)
                addIntConnection("game_id" to this@ArgumentProcessorFragment::hasQuestGameId)
                addIntConnection("task_id" to this@ArgumentProcessorFragment::hasTaskId)
                addIntConnection("category_id" to this@ArgumentProcessorFragment::hasCategoryId)
                addCategoryTypeConnection("category_type" to this@ArgumentProcessorFragment::hasCategoryType)
                addIdListConnection("id_list" to this@ArgumentProcessorFragment::hasIdList)
                addIdListConnection("category_ids" to this@ArgumentProcessorFragment::hasCategoryIdList)
                addMultimediaConnection("multimedia" to this@ArgumentProcessorFragment::hasMultimedia)
                process()
            }
        }
    }

    /**
     * The annotation sits on the getter so lint can check that overrides return a layout resource.
     */
    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * Only an AbstractBaseActivity host receives the state. Any other host, or no host at all,
     * just gets a console message.
     */
    protected fun forceActivityState(state: State) {
        val act = activity
        println(act)
        if (act is AbstractBaseActivity) {
            println("Changing innerPanelState!")
            act.onStateChange(state)
        }
        else {
            println("Activity is not abstract base activity")
        }
    }
}
