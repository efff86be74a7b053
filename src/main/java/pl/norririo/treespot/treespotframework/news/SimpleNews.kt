/*
 * A short news summary Entity: id and attributes go to Entity, and title, thumb_id and date stay
 * here.
 */
package pl.norririo.treespot.treespotframework.news

import java.util.HashMap

import pl.norririo.treespot.core.database.Entity

class SimpleNews(override val id: Int, customAttributes: HashMap<String, Any?>, val title: String, val thumb_id: String,
                 val date: String) : Entity(id, customAttributes) {
}
