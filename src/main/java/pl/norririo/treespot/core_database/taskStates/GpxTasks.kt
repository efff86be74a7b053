/*
 * Defines the unfinished progress state shown while GPX files download.
 */
package pl.norririo.treespot.core_database.taskStates

import pl.norririo.treespot.core.taskSystem.TaskState

val gpxTask = TaskState(
    message = "Pobieranie plików GPX",
    finished = false
)
