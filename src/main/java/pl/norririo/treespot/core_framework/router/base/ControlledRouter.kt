/*
 * Contract for a router controller. Callers check isAlive, post lambdas to run against a
 * BasicRouter or a NavigationRouter, and build either router from segments or RouterIngredients.
 */
package pl.norririo.treespot.core_framework.router.base

import pl.norririo.treespot.core_framework.router.BasicRouter
import pl.norririo.treespot.core_framework.router.NavigationRouter
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.RouterIngredients

interface ControlledRouter {

    fun isAlive(): Boolean

    fun postOnAny(onRouterRunnable: (BasicRouter) -> Unit)

    fun postOnBasicRouter(onRouterRunnable: (BasicRouter) -> Unit)

    fun postOnNavigationRouter(onRouterRunnable: (NavigationRouter) -> Unit)

    fun initListeners()

    fun createBasicRouter(segments: List<RouteSegment>)

    fun createNavigationRouter(ingredients: RouterIngredients)
}
