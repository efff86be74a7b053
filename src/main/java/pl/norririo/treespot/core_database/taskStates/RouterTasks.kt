/*
 * Progress states for building the trail network: indeterminate while preparing, finished once
 * ready.
 */
package pl.norririo.treespot.core_database.taskStates

import pl.norririo.treespot.core.taskSystem.TaskState

val preparingRouterTask = TaskState("Przygotowywanie sieci szlaków", indeterminate = true)
val routerReadyTask = TaskState("Sieć szlaków jest gotowa", finished = true)
