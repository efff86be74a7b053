/*
 * Turns cursor rows of the item-to-integer-parameter table into IntParam entities, keyed by the
 * parameter id column.
 */
package pl.norririo.treespot.treespotframework.converters

import android.database.Cursor

import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.core_database.extensions.getIndexFromTreespotColumn
import pl.norririo.treespot.treespotframework.entities.IntParam

class IntParamConverter : ConverterImpl<IntParam>() {
    override fun createInstance(id: Int) = IntParam(id)

    /**
     * The id comes from item_param_id, the same column convert copies into paramId.
     */
    override fun getIdIndex(cursor: Cursor) = cursor.getIndexFromTreespotColumn("item_has_item_param_int.item_param_id")

    override fun getColumns() =
      mutableListOf("item_has_item_param_int.item_param_id", "item_has_item_param_int.item_id", "item_has_item_param_int.value")

    /**
     * Copies the three listed columns by position and returns 3, their count.
     */
    override fun convert(cursor: Cursor, entity: IntParam): Int {
        isCorrect(getIndexes()[0]) { entity.paramId = cursor.getInt(it) }
        isCorrect(getIndexes()[1]) { entity.itemId = cursor.getInt(it) }
        isCorrect(getIndexes()[2]) { entity.value = cursor.getInt(it) }
        return 3
    }
}
