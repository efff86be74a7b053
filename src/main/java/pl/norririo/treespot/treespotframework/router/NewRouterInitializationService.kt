/*
 * Android service that runs a single CreateRouterTask against the current database and reports
 * progress through RouterTaskEmitter. defaultStart puts the create-router task into a bundle and
 * starts this service from the application context. Any Throwable from starting it is caught and
 * dropped, so the caller gets no sign of failure.
 */
package pl.norririo.treespot.treespotframework.router

import android.os.Bundle
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.backgroundTasks.CreateRouterTask
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.core.newTaskSystem.BackgroundTask
import pl.norririo.treespot.core.newTaskSystem.ExecuteBackgroundTaskService
import pl.norririo.treespot.core.staticFactories.IntentFactory
import pl.norririo.treespot.core.taskSystem.TaskEmitter
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.RouterTypePickHelper

class NewRouterInitializationService : ExecuteBackgroundTaskService() {

    /**
     * Returns the shared singleton, so every run reports to the same emitter.
     */
    override val emitter: TaskEmitter get() {
        return RouterTaskEmitter
    }

    /**
     * extras are ignored; each call builds a new task bound to whatever database is current at
     * that moment.
     */
    override fun loadTaskList(extras: Bundle): List<BackgroundTask> {
        return listOf(CreateRouterTask(TreespotDatabaseManager.currentDatabase))
    }

    override fun stopTaskService() {
        // Stops this service instance through the Android stopSelf call.
        this.stopSelf()
    }

    companion object {
        fun defaultStart() {
            val bundle = Bundle().apply {
                putTask(RouterTypePickHelper.CREATE_ROUTER_TASK)
            }
            try {
                BaseTreespotApplication.application.startService(
                    IntentFactory.createWithBundle(
                        BaseTreespotApplication.application,
                        NewRouterInitializationService::class.java,
                        bundle
                    )
                )
            } catch (t: Throwable) {
            }
        }
    }
}
