package pl.norririo.treespot.core_database.main

import pl.norririo.treespot.core_database.databaseManager.DatabaseCreator
import java.util.concurrent.ConcurrentHashMap

/**
 * Work run by DatabaseCreator before or after it builds the structure, in ascending sequence. With
 * runOnce, doInterfer is skipped while Memory holds the tag as executed.
 */
abstract class DatabaseInterferer(val type: Type, val tag: String, private val runOnce: Boolean = false, val sequence: Int = 0) {

    enum class Type { BEFORE_STRUCTURE_CREATED, AFTER_STRUCTURE_CREATED }

    open fun beforeInterfer() {}

    abstract fun doInterfer(creator: DatabaseCreator)

    fun interfer(creator: DatabaseCreator) {
        beforeInterfer()
        if (runOnce && Memory.isExecuted(tag)) return
        doInterfer(creator)
        Memory.setExecuted(tag, true)
    }

    object Memory {
        private val executed = ConcurrentHashMap<String, Boolean>()

        fun setExecuted(tag: String, isExecuted: Boolean) {
            executed[tag] = isExecuted
        }

        fun isExecuted(tag: String) = executed[tag] ?: false
    }
}
