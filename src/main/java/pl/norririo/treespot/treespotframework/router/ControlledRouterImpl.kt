/*
 * Keeps at most one BasicRouter and one NavigationRouter and queues callbacks posted before the
 * matching router exists. The post methods run a callback at once if its router is present and
 * queue it otherwise. The create methods build the router, publish preparing and created states
 * through RouterStateGateway, then run the queued callbacks in posting order and clear the queue.
 * All of these methods lock the same instance monitor, so a post cannot slip in between creating a
 * router and draining its queue. initListeners restarts router initialization when the database is
 * switched or a router item is inserted.
 */
package pl.norririo.treespot.treespotframework.router

import pl.norririo.treespot.core_database.configuration.RouterType
import pl.norririo.treespot.core_database.updateService.UpdateFinishedGateway
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.BasicRouter
import pl.norririo.treespot.core_framework.router.NavigationRouter
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.RouterIngredients
import pl.norririo.treespot.core_framework.router.RouterState
import pl.norririo.treespot.core_framework.router.RouterStateGateway
import pl.norririo.treespot.core_framework.router.base.ControlledRouter

open class ControlledRouterImpl : ControlledRouter {

    protected var basicRouter: BasicRouter? = null
    protected var navigationRouter: NavigationRouter? = null
    /**
     * Callbacks waiting for a navigation router, in posting order; createNavigationRouter empties
     * this list.
     */
    private val navigationRouterRunnables = mutableListOf<(NavigationRouter) -> Unit>()
    private val basicRouterRunnables = mutableListOf<(BasicRouter) -> Unit>()

    override fun initListeners() {
        UpdateFinishedGateway.databaseUpdateEmitter.subscribe {
            if (it == "action_database_switched" ||
                it == "action_router_item_inserted") {
                NewRouterInitializationService.defaultStart()
            }
        }
    }

    @Synchronized
    override fun postOnNavigationRouter(onRouterRunnable: (NavigationRouter) -> Unit) {
        // apply returns its non-null receiver, so the run branch is taken only when the router is
        // null.
        navigationRouter?.apply {
            onRouterRunnable.invoke(this)
        } ?: run {
            navigationRouterRunnables.add(onRouterRunnable)
        }
    }

    @Synchronized
    override fun postOnBasicRouter(onRouterRunnable: (BasicRouter) -> Unit) {
        basicRouter?.apply {
            onRouterRunnable.invoke(this)
        } ?: run {
            basicRouterRunnables.add(onRouterRunnable)
        }
    }

    @Synchronized
    override fun postOnAny(onRouterRunnable: (BasicRouter) -> Unit) {
        // Any router type other than NAVIGATION or GPX drops the callback without queuing it.
        when(BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType) {
            RouterType.NAVIGATION -> {
                // This compiles only because NavigationRouter is a BasicRouter, so a BasicRouter
                // callback also fits here; the nested synchronized call re-enters the monitor
                // already held.
                postOnNavigationRouter(onRouterRunnable)
            }
            RouterType.GPX -> {
                postOnBasicRouter(onRouterRunnable)
            }
            else -> {}
        }
    }

    @Synchronized
    override fun createNavigationRouter(ingredients: RouterIngredients) {
        RouterStateGateway.routerState.onNext(RouterState.NAVIGATION_PREPARING)
        val router = NavigationRouter(ingredients)
        // The field is set before draining, so a queued callback that posts again runs at once
        // instead of adding to the list while it is iterated.
        navigationRouter = router
        RouterStateGateway.routerState.onNext(RouterState.NAVIGATION_CREATED)
        navigationRouterRunnables.forEach {
            it.invoke(router)
        }
        // Clearing stops a later router creation from running these callbacks a second time.
        navigationRouterRunnables.clear()
    }

    @Synchronized
    override fun createBasicRouter(segments: List<RouteSegment>) {
        // Prints the segment count to standard output.
        println("gpx create list ${segments.size}")
        RouterStateGateway.routerState.onNext(RouterState.PREPARING)
        val router = BasicRouter(segments)
        basicRouter = router
        RouterStateGateway.routerState.onNext(RouterState.CREATED)
        basicRouterRunnables.forEach {
             it.invoke(router)
        }
        basicRouterRunnables.clear()
    }

    override fun isAlive(): Boolean {
        // True once either router has been created.
        return basicRouter != null || navigationRouter != null
    }
}
