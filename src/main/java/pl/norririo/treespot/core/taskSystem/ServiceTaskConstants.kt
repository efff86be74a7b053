/*
 * Intent extra keys. The services act on CANCEL and START_ALL when their value is above zero. A
 * task is selected when the bundle maps its name to a value above zero, and higher values run
 * earlier.
 */
package pl.norririo.treespot.core.taskSystem

interface ServiceTaskConstants {
    companion object {
        const val RETRY = "retry"
        const val CANCEL = "cancel"
        const val START_ALL = "startAllAction"

        const val LOAD_ROUTER_PARAM_COLORS = "loadRouterParamColors"
        const val CLEAR_IMAGE_CACHE = "clearImageCache"
        const val LOAD_GPX_FILES = "loadGpxFiles"

        const val UPDATE_DATABASE_TASK = "updateDatabaseTask"
        const val UPDATE_DATABASE_FROM_ASSSETS_TASK = "updateDatabaseFromAssetsTask"
        const val DOWNLOAD_PICTURES_TASK = "downloadPicturesTask"
        const val DOWNLOAD_MAP_TASK = "downloadMapTask"
        const val DOWNLOAD_GPX_TASK = "downloadGpxTask"

        const val CREATE_BASE_ROUTER_TASK = "createBaseRouterTask"
        const val CREATE_NAVIGATION_ROUTER_TASK = "createNavigationRouterTask"
        const val CREATE_ANY_ROUTER_TASK = "createAnyRouterTask"
    }
}
