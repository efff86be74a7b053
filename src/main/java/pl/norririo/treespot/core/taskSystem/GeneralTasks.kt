/*
 * Shared task states pushed when a chain fails or retries.
 */
package pl.norririo.treespot.core.taskSystem

val errorTask = TaskState("Wystąpił błąd", 0, true)
val retryTask = TaskState("Próba wznowienia aktualizacji", 0, true, true)
