package pl.norririo.framework.database

import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.treespot.core_database.extensions.removeIfAlias
import pl.norririo.treespot.core_database.extensions.removeTableName

class DataBaseExtensionsTest {
    @Test
    fun aliasedColumnIsFoundByItsAlias() {
        assertEquals("category_name", "item_category_translation.name as category_name".removeTableName().removeIfAlias())
        assertEquals("name", "item_translation.name".removeTableName().removeIfAlias())
    }
}
