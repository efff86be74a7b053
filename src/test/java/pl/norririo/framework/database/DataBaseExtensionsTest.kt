/*
 * Checks the column-name helpers, the default and null handling of the cursor getters, and that a
 * CrossJoin with a Where clause produces SQL that SQLite runs.
 */
package pl.norririo.framework.database

import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.treespot.core_database.extensions.getIndexAndSetDate
import pl.norririo.treespot.core_database.extensions.getIndexWithDefaultValue
import pl.norririo.treespot.core_database.extensions.removeIfAlias
import pl.norririo.treespot.core_database.extensions.removeTableName
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.CrossJoin
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where

@RunWith(RobolectricTestRunner::class)
class DataBaseExtensionsTest {
    @Test
    fun aliasedColumnIsFoundByItsAlias() {
        // removeTableName drops the "table." prefix, and removeIfAlias then keeps the alias after
        // "as". A plain column keeps its own name.
        assertEquals("category_name", "item_category_translation.name as category_name".removeTableName().removeIfAlias())
        assertEquals("name", "item_translation.name".removeTableName().removeIfAlias())
    }

    @Test
    fun aMissingColumnTakesTheDefaultAndANullOrMissingDateIsNotSet() {
        // One row whose only column, date_start, is null. No date_end column exists at all.
        val cursor = MatrixCursor(arrayOf("date_start")).apply { addRow(arrayOf(null)); moveToFirst() }
        val set = mutableListOf<Any>()
        cursor.getIndexWithDefaultValue("event.date_end", { set.add("default") }) { set.add(it) }
        cursor.getIndexAndSetDate("event.date_start") { set.add(it) }
        cursor.getIndexAndSetDate("event.date_end") { set.add(it) }
        // Only the fallback for the missing date_end ran. The null date_start and the missing
        // date_end set nothing.
        assertEquals(listOf<Any>("default"), set)
    }

    @Test
    fun aCrossJoinWithAConditionRuns() {
        val (join, arguments) = CrossJoin("(SELECT 'b' AS y) b", Where.SimpleWhere("b.y = ?", "b")).prepareSqlClause()
        // An in-memory database is used. One row back means the join condition matched with the
        // argument "b".
        SQLiteDatabase.create(null).rawQuery("SELECT b.y FROM (SELECT 1 AS x) a $join", arguments.toTypedArray()).use {
            assertEquals(1, it.count)
        }
    }
}
