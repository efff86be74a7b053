/*
 * Detail view model for Item. It gives its base class an Item repository built on ItemConverter
 * and a multimedia query builder. It also offers a separate SimpleTrip repository.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.place.viewModel

import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.treespot.treespotframework.converters.ItemConverter
import pl.norririo.treespot.treespotframework.converters.SimpleTripConverter
import pl.norririo.treespot.treespotframework.entities.Item
import pl.norririo.treespot.treespotframework.entities.SimpleTrip
import pl.norririo.treespot.treespotframework.repository.ItemRepository

class ItemDetailViewModel : AbstractItemDetailViewModel<Item>() {

    override val itemRepository: ItemRepository<Item> = ItemRepository(ItemConverter())

    val tripsInItemRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())

    /**
     * Multimedia queries include the author, type and item id, and are sorted ascending through
     * sortByOrdinary.
     */
    override val multimediaSqlBuilder: MultimediaSqlBuilder = MultimediaSqlBuilder()
        .withAuthor()
        .withType()
        .withItemId()
        .sortByOrdinary { SortOption.ASC(it) }

}
