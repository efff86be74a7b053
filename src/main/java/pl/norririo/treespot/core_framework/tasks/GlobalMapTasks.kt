/*
 * Holds string keys naming global map tasks; some values differ from their constant names.
 */
package pl.norririo.treespot.core_framework.tasks

object GlobalMapTasks {
    /**
     * The router values end in _TASK and have no PREAPARE prefix, so match on the value.
     */
    const val PREAPARE_GLOBAL_NAVIGATION_ROUTER = "GLOBAL_NAVIGATION_ROUTER_TASK"
    const val PREAPARE_GLOBAL_GPX_ROUTER = "GLOBAL_GPX_ROUTER_TASK"
    const val SELECT_TRIP_BY_ID = "SELECT_TRIP_BY_ID"
    const val LOAD_POIS_FROM_RAW_SQL = "LOAD_POIS_FROM_RAW_SQL"
    const val ENABLE_POI_FILTER = "ENABLE_POI_FILTER"
    const val SELECT_POI = "SELECT_POI"
    const val PUT_POIS_AS_SIMPLE_ITEMS = "PUT_POIS_AS_SIMPLE_ITEMS"
    /**
     * The value has no trailing S, unlike the constant name.
     */
    const val SHOW_ALL_POIS = "SHOW_ALL_POI"
    const val OBSERVE_SQL_SEGMENTS = "OBSERVE_SQL_SEGMENTS"
}
