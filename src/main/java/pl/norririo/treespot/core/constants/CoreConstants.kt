/*
 * String key constants for title, URL and HTML, exposed through the companion object.
 */
package pl.norririo.treespot.core.constants

interface CoreConstants {
    companion object {
        const val TITLE = "title"
        const val URL = "URL"
        const val HTML = "HTML"
    }
}
