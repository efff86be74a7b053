/*
 * Progress states for offline map and elevation downloads. Their messages are read from string
 * resources through DatabaseApplication.application, which must be set before these properties are
 * first accessed.
 */
package pl.norririo.treespot.core_database.taskStates

import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.R

val downloadingOfflineMapsTask = TaskState(
    message = DatabaseApplication.application.getString(R.string.downloading_offline_maps),
    finished = false
)

val downloadingElevationDataTask = TaskState(
    message = DatabaseApplication.application.getString(R.string.downloading_elevation_data),
    finished = false
)
