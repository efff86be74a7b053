/*
 * Singleton TaskEmitter shared by all router initialization runs.
 */
package pl.norririo.treespot.treespotframework.router

import pl.norririo.treespot.core.taskSystem.TaskEmitter

object RouterTaskEmitter : TaskEmitter()
