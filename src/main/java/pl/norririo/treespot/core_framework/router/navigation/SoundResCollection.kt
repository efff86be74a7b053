/*
 * Holds a list of Int values; two instances are equal when their lists are equal.
 */
package pl.norririo.treespot.core_framework.router.navigation

data class SoundResCollection(val resourcesList: List<Int>)
