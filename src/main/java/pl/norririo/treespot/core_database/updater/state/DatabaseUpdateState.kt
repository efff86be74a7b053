/*
 * Pairs database readiness with a task progress state that can be replaced.
 */
package pl.norririo.treespot.core_database.updater.state

import pl.norririo.treespot.core.taskSystem.TaskState

data class DatabaseUpdateState(val state: DatabaseState, var taskState: TaskState)
