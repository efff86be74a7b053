/*
 * Tracks whether an item is selected and calls subclass hooks on select and deselect; a back press
 * deselects and reports whether anything was cleared.
 */
package pl.norririo.treespot.treespotframework.mapHelpers.selectors

import pl.norririo.treespot.core.base.OnBackPressedListener
import pl.norririo.treespot.treespotframework.entities.SimpleItem

abstract class ItemSelector : OnBackPressedListener {

    var selected = false
        private set

    fun select(simpleItem: SimpleItem) {
        onSelect(simpleItem)
        selected = true
    }

    fun deselect(): Boolean {
        return if (selected) {
            // The flag is cleared before onDeselect, so a nested deselect from that hook returns
            // false.
            selected = false
            onDeselect()
            true
        } else false
    }

    override fun onBackPressed() = deselect()

    abstract fun onSelect(item: SimpleItem)

    abstract fun onDeselect()
}
