/*
 * Runs the global map screen, an activity with a toolbar and sliding panel that hosts a
 * GlobalMapFragment and sets it up from the launching intent's extras. All setup lives in one
 * closure: for each task name the fragment reports through taskExists, it calls the matching
 * GlobalMapTaskFactory task with trip SQL, POI SQL or simple items read from the extras. The
 * closure touches the fragment's view, so it runs at once if the view was already measured and is
 * otherwise queued on the fragment's measure transmitter. The toolbar title comes from the map
 * view model.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.map

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button

import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.core.viewState.ViewStateStrategy
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.router.style.DrawIngredient
import pl.norririo.treespot.core_framework.router.style.RouterStylist
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.base.BaseTreespotActivity
import pl.norririo.treespot.krzemiennyszlak.screen.filter.MapFilterCategoryDialog
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.entities.SimpleTrip
import pl.norririo.treespot.treespotframework.extensions.getRawSql
import pl.norririo.treespot.treespotframework.extensions.getSimpleItems
import pl.norririo.treespot.treespotframework.extensions.getTripRawSql
import pl.norririo.treespot.treespotframework.taskFactories.GlobalMapTaskFactory

class GlobalMapActivity : BaseTreespotActivity() {
    /**
     * Extras key checked when POIs load from raw SQL: a non-blank value under it shows the
     * navigate button.
     */
    val OPEN_FROM_ITEM_DETAIL = "OPEN_FROM_ITEM_DETAIL"
    override val titleProvider: RxRelay<String> by lazy {
        viewModel.titleProvider
    }

    override val inflater: CoreInflater by lazy {
        super.inflater
            .withToolbar(R.layout.list_toolbar)
            .withSlidingPanel(R.layout.sliding_panel, R.layout.sliding_panel_content)
    }
    /**
     * Declared as the abstract map view model but created as GlobalMapViewModel through
     * ViewModelProviders, so it is scoped to this activity.
     */
    val viewModel: AbstractMapViewModel<SimpleTrip, SimpleItem> by lazy {
        ViewModelProviders.of(this).get(GlobalMapViewModel::class.java)
    }
    override var viewStateStrategy: ViewStateStrategy? = null
    /**
     * Created with the activity, so onCreate can read its measure transmitter straight away.
     */
    override var dataFragment: AbstractPostFragment = GlobalMapFragment()
    override val doDispatchResidingMenuEvent: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        val onViewMeasuredTransmitter = dataFragment.onViewMeasuredTransmitter
        // Captures extras and savedInstanceState from onCreate, so it behaves the same whether it
        // runs now or later from the queue.
        val function: (GlobalMapFragment) -> Unit = { globalMapFragment ->
            with(GlobalMapTaskFactory) {
                if (globalMapFragment.taskExists("GLOBAL_NAVIGATION_ROUTER_TASK")) {
                    // The styling lambda treats every draw ingredient as DrawIngredient.Navigation
                    // and colours the route by its colorMap.
                    prepareGlobalNavigationRouterTask.first(
                        extras.getTripRawSql(),
                        { RouterStylist.ParamStyling((it as DrawIngredient.Navigation).colorMap) },
                        globalMapFragment
                    )
                }
                if (globalMapFragment.taskExists("GLOBAL_GPX_ROUTER_TASK")) {
                    // GPX routes get one colour, blue, with 1F as the second styling argument.
                    prepareGlobalRouterTask.first(
                        extras.getTripRawSql(),
                        { RouterStylist.OneColorStyling(Color.BLUE, 1F) },
                        globalMapFragment
                    )
                }
                if (globalMapFragment.taskExists("SHOW_ALL_POI")) {
                    defaultShowPoiTask(globalMapFragment)
                }
                if (globalMapFragment.taskExists("OBSERVE_SQL_SEGMENTS")) {
                    globalMapFragment.tripSelector.startObserving()

                    // Trips from observed SQL segments get the same blue styling as GPX routes.
                    globalMapFragment.tripSelector.routerStylist =
                            RouterStylist.OneColorStyling(Color.BLUE, 1F)
                }
                if (globalMapFragment.taskExists("PUT_POIS_AS_SIMPLE_ITEMS")) {
                    putPoisTask.first.invoke(extras.getSimpleItems(), globalMapFragment)
                }
                // Runs after POIs from items are placed and before POIs are loaded from SQL.
                globalMapFragment.setMapUpdateStrategy(intent.extras)
                if (globalMapFragment.taskExists("LOAD_POIS_FROM_RAW_SQL")) {
                    // The null-safe call plus == true treats a missing key and a blank value
                    // alike: the button stays as it is.
                    if (extras.getString(OPEN_FROM_ITEM_DETAIL)?.isNotBlank() == true) {
                        globalMapFragment.view!!.findViewById<Button>(R.id.navigate_button).visibility = View.VISIBLE
                    }
                    loadPoisTask.first.invoke(
                        intent.extras.getRawSql(),
                        globalMapFragment
                    )
                }
                if (globalMapFragment.taskExists("ENABLE_POI_FILTER")) {
                    enablePoiFilterTask.first.invoke(globalMapFragment)
                }
                val defaultView =
                    inflater.toolbarView?.findViewById<View>(R.id.toolbar_sliding_panel_button)
                // Checked again here because the toolbar button is shown or hidden whether or not
                // the filter task ran; safe calls do nothing if the toolbar has no such view.
                if (globalMapFragment.taskExists("ENABLE_POI_FILTER")) {
                    defaultView?.visibility = View.VISIBLE
                    // Filter models load only on a fresh start, not when the activity is rebuilt
                    // from saved state.
                    if (savedInstanceState == null) {
                        globalMapFragment.filterViewModel.loadFilterModels(CategoryType.PLACE)
                    }
                    defaultView?.setOnClickListener {
                        startFilterFragment()
                    }
                } else {
                    defaultView?.visibility = View.GONE
                }
            }
        }
        // Run now if the fragment's view is already measured, otherwise queue until it is
        val fragment = onViewMeasuredTransmitter.fragment
        // If the transmitter holds any other fragment type, the closure never runs.
        if (fragment is GlobalMapFragment) {
            if (!onViewMeasuredTransmitter.methodExecuted) {
                // The cast is unchecked; the closure is only queued after the check above confirms
                // a GlobalMapFragment.
                @Suppress("UNCHECKED_CAST")
                onViewMeasuredTransmitter.fragmentRunnables.add(function as (Fragment) -> Unit)
            } else {
                function(fragment)
            }
        }
    }

    private fun startFilterFragment() {
        // Each click builds and shows a new dialog instance.
        MapFilterCategoryDialog().show(supportFragmentManager, "TAG")
    }
}
