/*
 * Shared progress states for database structure work. Reading and saving are indeterminate, while
 * the other two mark saving as done or the structure as already current.
 */
package pl.norririo.treespot.core_database.taskStates

import pl.norririo.treespot.core.taskSystem.TaskState

val readingDatabaseStructureTask = TaskState("Odczytywanie struktury", indeterminate = true)
val savingDatabaseStructureTask = TaskState("Zapisywanie struktury", indeterminate = true)
val savingDatabaseFinishedTask = TaskState("Zakończono zapisywanie struktury", finished = true)
val databaseStructureIsUpToDate = TaskState("Struktura bazy jest aktualna", finished = true)
