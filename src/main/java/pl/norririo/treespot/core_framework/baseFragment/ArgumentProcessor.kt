package pl.norririo.treespot.core_framework.baseFragment

import android.os.Bundle
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.entities.Multimedia

/**
 * Connects argument keys to handlers; process() calls, in the order added, each handler whose key
 * the arguments hold, with the read value and the saved state.
 */
class ArgumentProcessor(private val savedInstanceState: Bundle?, private val args: Bundle) {

    private val connections = mutableListOf<() -> Unit>()

    fun connections(block: ArgumentProcessor.() -> Unit) = block()

    private fun <T> connect(key: String, read: Bundle.(String) -> T?, handler: (T, Bundle?) -> Unit) {
        connections.add { if (args.containsKey(key)) args.read(key)?.let { handler(it, savedInstanceState) } }
    }

    fun addIntConnection(connection: Pair<String, (Int, Bundle?) -> Unit>) =
        connect(connection.first, Bundle::getInt, connection.second)

    /** The type is kept as its text, as putCategoryType stores it. */
    fun addCategoryTypeConnection(connection: Pair<String, (CategoryType, Bundle?) -> Unit>) =
        connect(connection.first, { CategoryType.fromString(getString(it) ?: "") }, connection.second)

    fun addIdListConnection(connection: Pair<String, (List<Int>, Bundle?) -> Unit>) =
        connect(connection.first, Bundle::getIntegerArrayList, connection.second)

    fun addMultimediaConnection(connection: Pair<String, (Multimedia, Bundle?) -> Unit>) =
        connect(connection.first, { getParcelable<Multimedia>(it) }, connection.second)

    fun process() = connections.forEach { it() }
}
