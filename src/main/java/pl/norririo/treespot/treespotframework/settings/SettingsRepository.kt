/*
 * Repository for SettingEntity rows, read through SettingsConverter from TreespotDatabaseManager.
 */
package pl.norririo.treespot.treespotframework.settings

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.treespotframework.entities.SettingEntity

class SettingsRepository : Repository<SettingEntity>(SettingsConverter(), TreespotDatabaseManager) {

}
