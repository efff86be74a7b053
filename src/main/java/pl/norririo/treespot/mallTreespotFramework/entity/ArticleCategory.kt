/*
 * Article category entity; parentId defaults to 0, and the text fields to empty strings.
 */
package pl.norririo.treespot.mallTreespotFramework.entity

import pl.norririo.treespot.core.database.Entity

class ArticleCategory(
        override val id: Int,
        var parentId: Int = 0,
        var icon: String = "",
        var bg_image: String = "",
        var name: String = ""
) : Entity(id)
