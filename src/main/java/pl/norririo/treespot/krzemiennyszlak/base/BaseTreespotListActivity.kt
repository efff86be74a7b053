/*
 * Base activity for list screens. It ties an item list view model to the toolbar, the side menu,
 * the sliding filter panel and the search field. On creation it can add a filter fragment and
 * collapse the sliding panel whenever filter processing reports false. It also forwards search
 * text into the view model's name filter. Category-loading tasks taken from the intent extras
 * either run on the data fragment right away or wait until that fragment's view exists. Every
 * subscription is added to onDestroyCompositeDisposable, and back presses close an open panel
 * before leaving the screen.
 */
package pl.norririo.treespot.krzemiennyszlak.base

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.google.zxing.integration.android.IntentIntegrator
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.core_framework.base.AbstractBaseTreespotActivity
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.filter.FilterFragment
import pl.norririo.treespot.krzemiennyszlak.settings.ApplicationSettings
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemListViewModel
import pl.norririo.treespot.treespotframework.baseViewModel.BaseFilterViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.treespot.treespotframework.extensions.categorydId
import pl.norririo.treespot.treespotframework.extensions.categoryType
import pl.norririo.treespot.treespotframework.navigationDrawer.MenuListener
import pl.norririo.treespot.treespotframework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.treespotframework.view.AnimatedSearchView

abstract class BaseTreespotListActivity : AbstractBaseTreespotActivity()
{
    override val layoutId: Int = R.layout.activity_list
    override val menuDefaultDirection: Int = 1

    abstract val viewModel: AbstractItemListViewModel<*>

    /**
     * ViewModelProviders scopes this to the activity, so the same instance comes back for as long
     * as the activity's view model store survives, including configuration changes.
     */
    val filterViewModel: BaseFilterViewModel by lazy { ViewModelProviders.of(this).get<BaseFilterViewModel>(BaseFilterViewModel::class.java) }

    /**
     * Subclasses override these two flags to turn off the search subscription and the filter
     * panel.
     */
    open val enableNameFiltering = true
    open val enableFilterPanel = true

    override val inflater: CoreInflater by lazy {
        CoreInflater(this)
                .withToolbar(R.layout.list_toolbar)
                .withResidingMenu(menuLayout = R.layout.residing_menu_content, background = R.drawable.drawer_background, drawerScale = ApplicationSettings.drawerScale)
                .withSlidingPanel(R.layout.sliding_panel, R.layout.sliding_panel_content)
    }


    override val menuListener: MenuListener? by lazy { CustomMenuListener(this) }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult yields null for results that are not from a scan, so only scan
        // results reach QrListener; super is called in every case.
        IntentIntegrator.parseActivityResult(requestCode, resultCode, data)?.let { QrListener(this).obtainQrCode(it) }
        super.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Lazy because viewModel is abstract and set up by the subclass, so it cannot be read while
     * this base class is being constructed.
     */
    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (enableFilterPanel) {
            val arguments = intent.extras
            val filterFragment = FilterFragment.createByType(arguments.categoryType)

            // The filter fragment is added only on first creation, because after recreation the
            // fragment manager restores it. The processing subscription is made on every creation.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.filter_fragment_container, filterFragment)
                        .commit()
            }
            filterViewModel.processingStateEmitter
                    .subscribeBy(
                            onNext = {
                                // Hide the sliding panel once processing has finished
                                if (!it)
                                    inflater.slidingPanelView?.hide()
                            },

                            onError = { e -> throw e }
                    )
                    .addTo(onDestroyCompositeDisposable)
        }
        else {
            // Without a filter panel the toolbar button that opens it is hidden, so the panel can
            // never be shown.
            inflater.toolbarView?.findViewById<View>(R.id.toolbar_sliding_panel_button)?.visibility = View.GONE
        }

        if (enableNameFiltering) {
            // The search field is only connected when the data fragment is an
            // AbstractItemListFragment; for any other fragment type nothing is subscribed.
            prepareFiltering(dataFragment)
        }

        intent.extras?.let { handleTasks(it) }
    }

    /**
     * Both loaders can run for one fragment. Each runs only if the fragment reports that task as
     * existing, and each reads its category argument from the same extras bundle.
     */
    open fun handleTasks(arguments: Bundle) {
        val actionToBePerformed: AbstractSimpleItemListFragment<*>.() -> Unit = {
            if (taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE))
                ItemListTaskFactory.loadByCategoryType.first.invoke(arguments.categoryType, this)
            if (taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID))
                ItemListTaskFactory.loadByCategoryId.first(arguments.categorydId, this)
        }
        // If the fragment's view has not been created yet, the action is queued in
        // fragmentRunnables to run later; otherwise it runs at once. Fragments that are not
        // AbstractSimpleItemListFragment get no tasks.
        dataFragment.onViewCreatedTransmitter.apply {
            (fragment as? AbstractSimpleItemListFragment<*>)?.let { simpleFragment ->
                if (!methodExecuted)
                    fragmentRunnables.add(actionToBePerformed as Fragment.() -> Unit)
                else
                    actionToBePerformed.invoke(simpleFragment)
            }
        }
    }

    private fun prepareFiltering(dataFragment: Fragment?) {
        if (dataFragment is AbstractItemListFragment<*>) {
            // textChanges emits the current text when subscribed and then every edit, so the relay
            // receives the initial value first, for example an empty sequence.
            RxTextView.textChanges(findViewById<AnimatedSearchView>(R.id.list_search_view).editText)
                    .subscribeBy(
                            onNext = { sequence ->
                                viewModel.nameFilterRelay.pushToRelay(sequence)
                            },

                            onError = { e -> throw e }
                    )
                    .addTo(onDestroyCompositeDisposable)
        }
    }


    override fun onBackPressed() {
        // Comparing with true treats a missing panel view as not visible, so back then falls
        // through to the default behaviour.
        if(inflater.slidingPanelView?.isVisible==true)
            inflater.slidingPanelView?.collapse()
        else
            super.onBackPressed()
    }
}
