/*
 * Bundle key names for offline map zoom limits and map bounds arguments.
 */
package pl.norririo.treespot.core.taskSystem

interface ServiceTaskArguments {
    companion object {
        const val MAX_OFFLINE_MAP_ZOOM = "maxOfflineMapsZoom"
        const val MIN_OFFLINE_MAP_ZOOM = "minOfflineMapsZoom"
        const val OFFLINE_MAP_BOUNDS = "offlineMapsBounds"
    }
}
