/*
 * Article entity; only id is required, while the text fields default to empty strings and the
 * three dates to null.
 */
package pl.norririo.treespot.mallTreespotFramework.entity

import pl.norririo.treespot.core.database.Entity
import java.util.Date

data class Article(
        override val id: Int,
        var thumbId: Int = 0,
        var title: String = "",
        var content: String = "",
        var dateAdd: Date? = null,
        var datePublish: Date? = null,
        var dateExpire: Date? = null
) : Entity(id)
