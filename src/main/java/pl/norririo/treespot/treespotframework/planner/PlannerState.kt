/*
 * Signals for planner streams: START seeds the first query and CHANGED follows writes.
 */
package pl.norririo.treespot.treespotframework.planner

enum class PlannerState { START, CHANGED }
