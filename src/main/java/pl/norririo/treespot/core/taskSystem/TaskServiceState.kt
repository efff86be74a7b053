/*
 * Overall state of the task service; serviceStateRelay starts at IDLE.
 */
package pl.norririo.treespot.core.taskSystem

enum class TaskServiceState {
    WORKING,
    IDLE,
    ERROR
}
