/*
 * Supplies the trip list's view model, inheriting all list behaviour from the generic item list
 * base class.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.list

import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemListViewModel
import pl.norririo.treespot.treespotframework.converters.SimpleTripConverter
import pl.norririo.treespot.treespotframework.entities.SimpleTrip
import pl.norririo.treespot.treespotframework.repository.ItemRepository

class TripListViewModel : AbstractItemListViewModel<SimpleTrip>() {

    /**
     * The SimpleTripConverter decides how this repository produces SimpleTrip items.
     */
    override val itemRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())
}
