/*
 * Exception with an optional message, named for queries run on the main thread.
 */
package pl.norririo.treespot.core_database.exception

class QueryOnMainThreadException(
    message: String? = null
) : Throwable(message)
