/*
 * Converts rows to Item entities, creating each one with the id it is given.
 */
package pl.norririo.treespot.treespotframework.converters

import pl.norririo.treespot.treespotframework.entities.Item

open class ItemConverter : AbstractItemConverter<Item>() {
    override fun createInstance(id: Int): Item = Item(id)
}
