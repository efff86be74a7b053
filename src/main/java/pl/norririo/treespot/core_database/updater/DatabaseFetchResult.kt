/*
 * Outcome of a database fetch: a structure as a list of strings, a list of update models, or an
 * error message.
 */
package pl.norririo.treespot.core_database.updater

import pl.norririo.treespot.core_database.updater.download.UpdateModel

sealed class DatabaseFetchResult {
    class SctructureFetchSuccess(val structure: List<String>) : DatabaseFetchResult()
    class DataFetchSuccess(val data: List<UpdateModel>) : DatabaseFetchResult()
    class Error(val message: String) : DatabaseFetchResult()
}
