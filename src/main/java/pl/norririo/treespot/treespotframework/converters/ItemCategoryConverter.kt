/*
 * Maps an item_category query row onto an ItemCategory: getColumns names six selected columns,
 * createInstance makes the entity for an id, and convert fills its fields, taking getIndexes()
 * slots in the same order as getColumns.
 */
package pl.norririo.treespot.treespotframework.converters

import android.database.Cursor
import pl.norririo.framework.database.tables.treespotTable.ItemCategoryTable
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.treespotframework.entities.ItemCategory

class ItemCategoryConverter : ConverterImpl<ItemCategory>() {

    override fun getColumns() = mutableListOf(
        ItemCategoryTable.Translation.NAME,
        "item_category.parent_id",
        "item_category.type",
        "item_category.slug",
        "item_category.marker",
        "item_category.icon",
    )

    override fun createInstance(id: Int) = ItemCategory(id)


    override fun convert(
        cursor: Cursor,
        entity: ItemCategory
    ): Int {
        // Starts at -1 so the first ++index reads slot 0; after six reads the return gives 6, the
        // count of fields consumed.
        var index = -1

        isCorrect(getIndexes()[++index]) { entity.name = cursor.getString(it) }

        isCorrect(getIndexes()[++index]) { entity.parentId = cursor.getInt(it) }

        isCorrect(getIndexes()[++index]) { entity.type = CategoryType.fromString(cursor.getString(it)) }

        isCorrect(getIndexes()[++index]) { entity.slug = cursor.getString(it) }

        // Any non-zero stored int, such as 2, becomes true; only 0 gives false.
        isCorrect(getIndexes()[++index]) { entity.marker = cursor.getInt(it) != 0 }

        isCorrect(getIndexes()[++index]) { entity.icon = cursor.getInt(it) != 0 }

        return ++index
    }

}
