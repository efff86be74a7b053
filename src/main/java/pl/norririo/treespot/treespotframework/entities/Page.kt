package pl.norririo.treespot.treespotframework.entities

import pl.norririo.treespot.core.database.Entity

/**
 * A page of the database (about the app, privacy policy, ...), found by slug.
 */
class Page(id: Int) : Entity(id) {
    var content: String = ""
    var images: String = ""
    var name: String = ""
    var slug: String = ""
}
