/*
 * Shared marker values that screen models pass around as untyped tags.
 */
package pl.norririo.treespot.core.tags

interface ScreenModelTags {
    companion object {
        val SCROLL_TO_TOP: Any = "scrollToTop"
        val EMPTY_TAG: Any = "emptyTag"
    }
}
