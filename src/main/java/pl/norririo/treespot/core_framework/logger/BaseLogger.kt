/*
 * Base for console loggers that prefix each message with the tag and print only in develop builds
 * while enabled.
 */
package pl.norririo.treespot.core_framework.logger

import pl.norririo.treespot.core.extensions.isDevelop
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication

abstract class BaseLogger(protected val TAG: String) {
    /**
     * Fixed at construction; later build changes are not seen.
     */
    val isDevelop = BaseTreespotApplication.application.isDevelop()

    var enabled = true


    fun log(message: Any?) {

        if(isDevelop && enabled) print("$TAG $message")
    }

    fun logln(message: Any?) {
        if(isDevelop && enabled) println("$TAG $message")
    }

}
