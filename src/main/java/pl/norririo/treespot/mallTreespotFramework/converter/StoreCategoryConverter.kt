/*
 * Maps rows of a store category query onto StoreCategory entities. createInstance builds an entity
 * from its id, getColumns names the five columns to select, and convert then fills the entity by
 * reading those columns back through indexes in the same positions. Each read is passed to
 * isCorrect together with its index.
 */
package pl.norririo.treespot.mallTreespotFramework.converter

import android.database.Cursor
import pl.norririo.framework.database.tables.mallTable.StoreCategoryTable
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.mallTreespotFramework.entity.StoreCategory

class StoreCategoryConverter : ConverterImpl<StoreCategory>() {

    override fun createInstance(id: Int): StoreCategory {
        return StoreCategory(id)
    }

    // Column order must match the order of reads in convert
    override fun getColumns(): List<String> {
        return mutableListOf(
            StoreCategoryTable.Translation.TITLE,
            "store_category.parent_id",
            "store_category.background_id",
            "store_category.logo",
            "store_category.sequence"
        )
    }

    override fun convert(cursor: Cursor, entity: StoreCategory): Int {
        var index = 0
        // index walks indexes in step with getColumns, so position 0 is the title, 1 is parent_id
        // and 4 is sequence.
        isCorrect(indexes[index++]) {
            entity.title = cursor.getString(it)
        }
        isCorrect(indexes[index++]) {
            entity.parentId = cursor.getInt(it)
        }
        isCorrect(indexes[index++]) {
            entity.background_id = cursor.getInt(it)
        }
        isCorrect(indexes[index++]) {
            entity.logo = cursor.getString(it)
        }
        isCorrect(indexes[index++]) {
            entity.sequence = cursor.getInt(it)
        }
        // Always returns 5, the number of positions consumed, because index++ runs before
        // isCorrect whether or not the read happens.
        return index
    }
}
