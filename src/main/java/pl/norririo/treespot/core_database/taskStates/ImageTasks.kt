/*
 * Defines the unfinished progress state shown while photos are downloading.
 */
package pl.norririo.treespot.core_database.taskStates

import pl.norririo.treespot.core.taskSystem.TaskState

val downloadingPhotoTask = TaskState(message = "Pobieranie zdjęć", finished = false)
