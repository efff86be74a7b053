/*
 * Names four router states, two of them navigation-specific variants.
 */
package pl.norririo.treespot.core_framework.router

enum class RouterState {
    CREATED,
    NAVIGATION_CREATED,
    PREPARING,
    NAVIGATION_PREPARING
}
