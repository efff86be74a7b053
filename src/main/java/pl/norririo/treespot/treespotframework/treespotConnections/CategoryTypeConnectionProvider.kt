/*
 * Maps a CategoryType to the ConnectedItem variants whose query builders fetch items linked to an
 * item of that category.
 */
package pl.norririo.treespot.treespotframework.treespotConnections

import pl.norririo.treespot.core_database.types.CategoryType

class CategoryTypeConnectionProvider {
    companion object{
        fun getConnectedItems(categoryType: CategoryType): List<ConnectedItem> {
            // Any category other than PLACE, EVENT or TRIP gets no connections.
            return when(categoryType){

                CategoryType.PLACE -> listOf(
                    ConnectedItem.EventsInPlace(),
                    ConnectedItem.TripsOnItem())

                CategoryType.EVENT -> listOf(ConnectedItem.PlaceOfEvent())

                CategoryType.TRIP -> listOf(ConnectedItem.PlacesOnTrip())

                else -> emptyList()
            }
        }
    }
}
