package pl.norririo.treespot.core.annotations

/**
 * Marks a class of the app made from a template; isImplementedInPlugin tells whether a plugin supplies it.
 */
annotation class Generated(val isImplementedInPlugin: Boolean)
