/*
 * Maps a row of the item_has_item_param_string table to a StringParam, listing its own three
 * columns rather than extending inherited ones, and using the param id column as the entity id.
 */
package pl.norririo.treespot.treespotframework.converters

import android.database.Cursor
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.core_database.extensions.getIndexFromTreespotColumn
import pl.norririo.treespot.core_database.extensions.getNullableString
import pl.norririo.treespot.treespotframework.entities.StringParam

class StringParamConverter : ConverterImpl<StringParam>() {
    override fun createInstance(id: Int): StringParam = StringParam(id)

    /**
     * The entity id comes from item_param_id, not item_id.
     */
    override fun getIdIndex(cursor: Cursor): Int = cursor.getIndexFromTreespotColumn("item_has_item_param_string.item_param_id")

    override fun getColumns(): MutableList<String> {
        return mutableListOf("item_has_item_param_string.item_param_id",
            "item_has_item_param_string.item_id",
            "item_has_item_param_string.value",
        )
    }

    override fun convert(cursor: Cursor, entity: StringParam): Int {
        var offset = 0
        isCorrect(indexes[offset++]) { index -> entity.paramId = cursor.getInt(index) }
        isCorrect(indexes[offset++]) { index -> entity.itemId = cursor.getInt(index) }
        isCorrect(indexes[offset]) { index -> entity.value = cursor.getNullableString(index) }

        // The result is fixed at 3, matching the three columns listed in getColumns.
        return 3
    }
}
