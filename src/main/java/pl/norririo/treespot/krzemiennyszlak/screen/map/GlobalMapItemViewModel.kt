/*
 * Gives the item-list view model base an ItemRepository built on a SimpleItemConverter. The base
 * class holds the list behaviour that uses this repository.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.map

import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemListViewModel
import pl.norririo.treespot.treespotframework.converters.SimpleItemConverter
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.repository.ItemRepository

class GlobalMapItemViewModel : AbstractItemListViewModel<SimpleItem>() {
    override val itemRepository: ItemRepository<SimpleItem> = ItemRepository(SimpleItemConverter())
}
