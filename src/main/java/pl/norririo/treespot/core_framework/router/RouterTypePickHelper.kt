/*
 * Maps the configured RouterType to string keys for router tasks. Both getters throw a
 * RuntimeException when the configuration selects no usable router.
 */
package pl.norririo.treespot.core_framework.router

import pl.norririo.treespot.core_database.configuration.RouterType
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication

object RouterTypePickHelper {

    /**
     * This is read once, when the object is first used, so later changes to the settings are not
     * seen here.
     */
    private val currentType = BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType

    /**
     * GPX and NAVIGATION each have a key, and any other type throws.
     */
    val CREATE_ROUTER_TASK get() = when (currentType) {
        RouterType.GPX -> "createBaseRouterTask"
        RouterType.NAVIGATION -> "createNavigationRouterTask"
        else -> throw RuntimeException("This application doesn't use Router. Check your configurations and RouterType")
    }

    val PREAPARE_GLOBAL_ROUTER get() = when (currentType){
        RouterType.NAVIGATION -> "GLOBAL_NAVIGATION_ROUTER_TASK"
        RouterType.GPX -> "GLOBAL_GPX_ROUTER_TASK"
        RouterType.NONE -> throw RuntimeException("This application doesn't use Router. Check your configurations and RouterType")
    }
}
