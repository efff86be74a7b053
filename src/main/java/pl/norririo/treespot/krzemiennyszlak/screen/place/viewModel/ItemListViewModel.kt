package pl.norririo.treespot.krzemiennyszlak.screen.place.viewModel

import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemListViewModel
import pl.norririo.treespot.treespotframework.converters.SimpleItemConverter
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.repository.ItemRepository

@Generated(isImplementedInPlugin = false)
class ItemListViewModel : AbstractItemListViewModel<SimpleItem>() {
    override val itemRepository: ItemRepository<SimpleItem> = ItemRepository(SimpleItemConverter())
}
