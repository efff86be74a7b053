/*
 * Holds one full news item as an Entity: id and custom attributes go to Entity, with media, dates,
 * name and description.
 */
package pl.norririo.treespot.treespotframework.news

import java.util.HashMap

import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core_framework.entities.Multimedia

class News(override val id: Int, customAttributes: HashMap<String, Any?>, val media: List<Multimedia>, val dateAdd: String,
           val dateModify: String, val name: String, val description: String) : Entity(id, customAttributes) {
}
