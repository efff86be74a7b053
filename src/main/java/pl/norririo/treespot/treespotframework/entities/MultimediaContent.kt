package pl.norririo.treespot.treespotframework.entities

import pl.norririo.treespot.core.database.Entity

/**
 * Extra content of a multimedia (id = multimedia id), e.g. the JSON of a panorama's markers.
 */
class MultimediaContent(id: Int) : Entity(id) {
    var content: String = ""
}
