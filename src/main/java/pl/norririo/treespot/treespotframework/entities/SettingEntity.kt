package pl.norririo.treespot.treespotframework.entities

import pl.norririo.treespot.core.database.Entity

/**
 * Settings read as key-value pairs into customAttributes.
 */
class SettingEntity : Entity(0)
