/*
 * Configures the shared trip detail view model with two repositories, one using a trip converter
 * and one using a simple item converter for subRepository. It also sets a multimedia SQL builder
 * chained with item id and author options.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.detail

import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.treespot.treespotframework.converters.SimpleItemConverter
import pl.norririo.treespot.treespotframework.converters.TripConverter
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailViewModel
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.entities.Trip
import pl.norririo.treespot.treespotframework.repository.ItemRepository

class TripDetailViewModel : AbstractTripDetailViewModel<SimpleItem>() {

    override val subRepository = ItemRepository(SimpleItemConverter())

    override val itemRepository = ItemRepository(TripConverter())

    override val multimediaSqlBuilder = MultimediaSqlBuilder().withItemId().withAuthor()
}
