/*
 * Maps cursor rows to SimpleItem entities, reusing the inherited simple item columns unchanged.
 */
package pl.norririo.treespot.treespotframework.converters

import pl.norririo.treespot.treespotframework.entities.SimpleItem

open class SimpleItemConverter : AbstractSimpleItemConverter<SimpleItem>() {
    override fun createInstance(id: Int): SimpleItem = SimpleItem(id)
}
