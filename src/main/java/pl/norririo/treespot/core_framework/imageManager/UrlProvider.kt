/*
 * Builds image and media URLs by joining one base URL with fixed path segments, an id and, for
 * most images, a size text. The base URL is read lazily from the application manager on first use,
 * so the manager must be ready before any URL is asked for, and the value then stays fixed.
 * Category and quest images put the size in the path, while item photos pass it as a query
 * parameter.
 */
package pl.norririo.treespot.core_framework.imageManager

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication

object UrlProvider {

    val baseUrl by lazy { BaseTreespotApplication.manager.baseUrl }

    fun getCategoryMarkerUrl(
        categoryId: Int,
        size: ImageSize = ImageSize.SMALL
    ): String {

        // Plain concatenation, so baseUrl must end with a separator: for category 7 this gives
        // baseUrl + "media/category/7/marker-" + size text + ".png".
        return baseUrl + "media/category/$categoryId/marker-" + size.text + ".png"
    }

    fun getCategoryIconUrl(
        categoryId: Int,
        size: ImageSize = ImageSize.SMALL
    ): String {

        return baseUrl + "media/category/$categoryId/icon-" + size.text + ".png"
    }

    fun getItemPictureUrl(
        id: Int,
        size: ImageSize = ImageSize.MEDIUM
    ): String {
        // Only item photos put the size in a query string; the quest URLs below put it in the path
        // instead.
        val sizePath = "?size=" + size.text

        return baseUrl + "media/photo/" + id + sizePath
    }

    fun getQuestPictureUrl(
        id: Int,
        size: ImageSize = ImageSize.MEDIUM
    ): String {
        val sizePath = "/size/" + size.text

        return baseUrl + "quest/media/thumb/id/" + id + sizePath + ".png"
    }

    fun getQuestTaskMediaUrl(id: Int): String {
        // Has no size and no extension, so the URL ends at the id.
        return baseUrl + "quest/media/task/id/" + id
    }

    fun getQuestGamePictureUrl(
        id: Int,
        size: ImageSize = ImageSize.MEDIUM
    ): String {
        val sizePath = "/size/" + size.text

        return baseUrl + "quest/media/game/id/" + id + sizePath + ".png"
    }
}
