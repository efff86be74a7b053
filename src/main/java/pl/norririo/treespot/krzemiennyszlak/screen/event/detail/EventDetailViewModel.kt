/*
 * Supplies the event detail screen's queries to AbstractItemDetailViewModel. One is an item query
 * by id that adds start and end dates to the item's full column set. The other is a multimedia
 * query with author, type and item id, sorted ascending by ordinary.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.event.detail

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.RawSql
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.treespot.treespotframework.converters.ItemConverter
import pl.norririo.treespot.treespotframework.entities.Item
import pl.norririo.treespot.treespotframework.repository.ItemRepository

class EventDetailViewModel: AbstractItemDetailViewModel<Item>() {

    override val itemRepository: ItemRepository<Item> = ItemRepository(ItemConverter())

    override val multimediaSqlBuilder: MultimediaSqlBuilder = MultimediaSqlBuilder()
        .withAuthor()
        .withType()
        .withItemId()
        .sortByOrdinary { SortOption.ASC(it) }

    /**
     * Filters on id equality, so the query matches the one item with that id, or none.
     */
    override fun createSqlById(itemId: Int): RawSql = ItemSqlBuilder()
        .withAllForItem()
        .withDateStart()
        .withDateEnd()
        .filterById { FilterOption.EQ(it, itemId) }
        .buildSql()
}
