/*
 * Two Long last-modified times returned by the update/modifiedAt endpoint.
 */
package pl.norririo.treespot.core_database.updater.download

data class UpdateTimeModel(val lastModifiedTime: Long, val lastModifiedBusTime: Long)
