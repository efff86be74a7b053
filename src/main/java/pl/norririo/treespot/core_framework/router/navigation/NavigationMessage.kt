/*
 * Snapshot of one position update, with the sound source the caller drains.
 */
package pl.norririo.treespot.core_framework.router.navigation

data class NavigationMessage(
    val state: NavigationState,
    val statusText: String,
    val imageResource: Int,
    val currentDistance: Double,
    val currentSpeed: Double,
    val totalDistance: Double,
    val sounds: AvailableSounds)
