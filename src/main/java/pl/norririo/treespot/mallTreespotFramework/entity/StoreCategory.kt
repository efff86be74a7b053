/*
 * A store category entity: every field but id starts empty or at zero until set.
 */
package pl.norririo.treespot.mallTreespotFramework.entity

import pl.norririo.treespot.core.database.Entity

class StoreCategory(
        override val id: Int,
        var title: String = "",
        var parentId: Int = 0,
        var background_id: Int = 0,
        var logo: String = "",
        var sequence: Int = 0
) : Entity(id)
