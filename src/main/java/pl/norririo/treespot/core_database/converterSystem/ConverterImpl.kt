/*
 * Reads cursor rows into entities. Each public conversion strips the table prefix and alias from
 * every name in getColumns, maps the names to cursor positions and caches them in indexes. It then
 * creates each entity from its id column through createInstance and lets the subclass's convert
 * fill it. Every conversion resets the cache and closes the cursor when it ends.
 */
package pl.norririo.treespot.core_database.converterSystem

import android.database.Cursor

import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core_database.extensions.removeIfAlias
import pl.norririo.treespot.core_database.extensions.removeTableName

/**
 * Base converter that reads cursor rows into entities. Every conversion closes the cursor.
 *
 * @param T - type to convert
 */
abstract class ConverterImpl<T> : Converter<T> where T : Entity {


    /**
     * JvmName keeps this getter from clashing on the JVM with getIndexes(); an entry is -1 when
     * its column is absent.
     */
    @get:JvmName("indexList") protected var indexes: List<Int> = mutableListOf()

    protected fun getIndexes() = indexes

    override fun convertSingle(cursor: Cursor): T {
        // An empty cursor yields createInstance(0) without reading any columns.
        if (cursor.count == 0) {
            cursor.close()
            println("CURSOR EMPTY. RETURNING DEFULT")
            return createInstance(0)
        }
        indexes = prepareIndexes(cursor, getColumns()
            .map { it.removeTableName() }
            .map { it.removeIfAlias() })
        cursor.moveToNext()
        // Without an id column, the entity is created with id -1.
        val id = getIdIndex(cursor).let {
            if (it != -1) cursor.getInt(it) else -1
        }
        val entity = createInstance(id)
        convert(cursor, entity)
        cursor.close()
        return entity
    }

    override fun convertSingle(cursor: Cursor, entity: T): T {
        if (cursor.count == 0) {
            cursor.close()
            println("CURSOR EMPTY. RETURNING DEFULT")
            // The passed entity is left untouched, and a new instance with id 0 is returned
            // instead.
            return createInstance(0)
        }
        indexes = prepareIndexes(cursor, getColumns()
            .map { it.removeTableName() }
            .map { it.removeIfAlias() })
        cursor.moveToNext()
        convert(cursor, entity)
        cursor.close()
        return entity
    }

    /** Snel do konwersji na liczy danych podanych w formie kusora. Po zakończeniu,
     * ta metoda zawsze zamyka kursor */
    override fun fastConvertToList(cursor: Cursor): List<T> {
        indexes = prepareIndexes(cursor, getColumns()
            .map { it.removeTableName() }
            .map { it.removeIfAlias() })

        val result = mutableListOf<T>()
        val idIndex = getIdIndex(cursor)
        try {
            // Any exception ends the loop and is printed, and the rows converted before it are
            // returned.
            while (cursor.moveToNext()) {
                val entity = createInstance(cursor.getInt(idIndex))
                convert(cursor, entity)
                result += entity
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            cursor.close()
        }
        return result
    }


    /** Konwetruje kursor możliwie wielu rezultatów do listy. */
    override fun convertToList(cursor: Cursor, list: MutableList<T>): MutableList<T> {
        indexes = prepareIndexes(cursor, getColumns()
            .map { it.removeTableName() }
            .map { it.removeIfAlias() })

        val idIndex = getIdIndex(cursor)
        try {
            while (cursor.moveToNext()) {
                val entity = createInstance(cursor.getInt(idIndex))
                convert(cursor, entity)
                // An equal entity already in the list is replaced in place rather than added
                // again; unlike fastConvertToList, exceptions reach the caller after the cursor
                // closes.
                if (!list.contains(entity)) {
                    list += entity
                } else {
                    list[list.indexOf(entity)] = entity
                }
            }
        } finally {
            cursor.close()
        }
        return list
    }

    /** Wypełnia listę indeksów kolumn, w celu usprawnienia operacji konwersji.
     *
     * @return Zwraca gotową listę indeksów. */
    open fun prepareIndexes(cursor: Cursor, columns: List<String>): List<Int> {
        // getColumnIndex gives -1 for a missing name, so columns [id, name] on a cursor holding
        // only id as its first column give [0, -1].
        return columns.map { cursor.getColumnIndex(it) }
    }

    /** @return zwraca indeks kolumny id w kursorze.*/
    protected open fun getIdIndex(cursor: Cursor): Int = cursor.getColumnIndex("id")

    abstract fun createInstance(id: Int): T

    abstract fun getColumns(): List<String>

    /**
     * JvmName avoids a JVM signature clash with the Int.isCorrect extension below, which compiles
     * to the same parameters.
     */
    @JvmName("isCorrectIndex") fun isCorrect(index: Int, block: (Int) -> Unit) = index.isCorrect(block)

    /**
     * Runs block with the index only when it is not -1, so absent columns are skipped.
     */
    fun Int.isCorrect(block: (Int) -> Unit) {
        if (this != -1) {
            block(this)
        }
    }
}
