/*
 * Signals use before initialization; its message asks callers to invoke
 * DatabaseApplication.initialize() in their Application class.
 */
package pl.norririo.treespot.core_database.exception

class LibraryNotInitializedException(cause: Throwable? = null) :
    Throwable(
        message = "Library wasn't initialized.\n" +
                "Invoke DatabaseApplication.initialize() method " +
                "in your Application class",
        cause = cause
    )
