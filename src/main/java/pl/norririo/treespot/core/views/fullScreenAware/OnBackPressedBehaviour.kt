/*
 * The choices for a back press: hide the sliding panel, or do the default.
 */
package pl.norririo.treespot.core.views.fullScreenAware

enum class OnBackPressedBehaviour {
    HIDE_SLIDING_PANEL,
    DEFAULT_BEHAVIOUR
}
