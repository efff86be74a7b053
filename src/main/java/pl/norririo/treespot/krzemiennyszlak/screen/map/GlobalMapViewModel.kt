/*
 * Fills the map view model base with three repositories. The point-of-interest repository uses the
 * item converter, and the other two use the trip converter. The trip-detail repository and the
 * item repository are separate instances, although both are built the same way.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.map

import pl.norririo.treespot.treespotframework.converters.SimpleItemConverter
import pl.norririo.treespot.treespotframework.converters.SimpleTripConverter
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.entities.SimpleTrip
import pl.norririo.treespot.treespotframework.repository.ItemRepository

class GlobalMapViewModel : AbstractMapViewModel<SimpleTrip, SimpleItem>() {
    override val tripDetailRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())
    override val poiRepository: ItemRepository<SimpleItem> = ItemRepository(SimpleItemConverter())
    override val itemRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())


}
