package pl.norririo.treespot.core_database.read

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import pl.norririo.treespot.core_database.updater.DatabaseFetchResult
import pl.norririo.treespot.core_database.updater.download.UpdateModel

/**
 * Structure files are a JSON array of SQL statements; data files are the update format, a JSON array of
 * UpdateModel ({"table", "structure": column names, "data": rows of values}).
 */
object TreespotParser {
    private val moshi = Moshi.Builder().build()
    private val structureAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
    private val updateAdapter = moshi.adapter<List<UpdateModel>>(Types.newParameterizedType(List::class.java, UpdateModel::class.java))

    fun parseToStructure(json: String): DatabaseFetchResult = parse { DatabaseFetchResult.SctructureFetchSuccess(structureAdapter.fromJson(json)!!) }

    fun parseIntoUpdateModel(json: String): DatabaseFetchResult = parse { DatabaseFetchResult.DataFetchSuccess(updateAdapter.fromJson(json)!!) }

    private fun parse(block: () -> DatabaseFetchResult) = try {
        block()
    } catch (e: Exception) {
        DatabaseFetchResult.Error(e.toString())
    }
}
