/*
 * One string key and value from the api/settings endpoint.
 */
package pl.norririo.treespot.core_database.updater.download

data class SettingsModel(val key: String, val value: String)
