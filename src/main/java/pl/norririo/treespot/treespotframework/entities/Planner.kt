package pl.norririo.treespot.treespotframework.entities

import pl.norririo.treespot.core.database.Entity

/**
 * A planner row: the id of the planned item.
 */
class Planner(id: Int) : Entity(id)
