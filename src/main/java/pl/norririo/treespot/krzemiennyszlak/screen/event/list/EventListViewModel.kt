/*
 * Event list view model whose only addition to the base list model is an item repository that
 * converts records into SimpleEvent items through SimpleEventConverter.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.event.list

import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemListViewModel
import pl.norririo.treespot.treespotframework.converters.SimpleEventConverter
import pl.norririo.treespot.treespotframework.entities.SimpleEvent
import pl.norririo.treespot.treespotframework.repository.ItemRepository

class EventListViewModel : AbstractItemListViewModel<SimpleEvent>(){

    override val itemRepository = ItemRepository(SimpleEventConverter())
}
