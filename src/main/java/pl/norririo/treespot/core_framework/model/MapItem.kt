/*
 * Describes an item by its latitude, longitude and name.
 */
package pl.norririo.treespot.core_framework.model

interface MapItem {
    val itemLatitude: Double
    val itemLongitude: Double
    val itemName: String
}
