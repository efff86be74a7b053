/*
 * Builds the navigation router as a background task: it reports the preparing state, blocks until
 * the database signals that data is ready, loads router ingredients on the computation scheduler,
 * hands them to the application's controlled router, and then reports the ready state. The
 * receiver always gets the two states in that order.
 */
package pl.norririo.treespot.backgroundTasks

import android.annotation.SuppressLint
import io.reactivex.schedulers.Schedulers

import pl.norririo.treespot.core.newTaskSystem.BackgroundTask
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.databaseManager.ControlledDatabase
import pl.norririo.treespot.core_database.taskStates.preparingRouterTask
import pl.norririo.treespot.core_database.taskStates.routerReadyTask
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.treespotframework.repository.RouterRepository

class CreateNavigationRouterTask(
    val database: ControlledDatabase
) : BackgroundTask(
    "createNavigationRouterTask"
) {



    @SuppressLint("CheckResult")
    override fun doExecute(receiver: (TaskState) -> Unit) {

        receiver(preparingRouterTask)

        val routerRepository = RouterRepository()

        createNavigationRouter(routerRepository)
        // The ready state is sent only after blockingFirst returns; if the chain fails,
        // blockingFirst rethrows and this line is never reached.
        receiver(routerReadyTask)
    }

    private fun createNavigationRouter(repository: RouterRepository) {

        // Waits for the database, then builds the navigation router from the loaded ingredients
        var result = database.dataReady
            .subscribeOn(Schedulers.computation())
            .flatMapSingle {
                // Runs once per data-ready emission, but blockingFirst keeps only the first
                // result.
                repository.loadRouterIngredients()
            }
            .map {
                BaseTreespotApplication
                    .controlledRouter
                    .createNavigationRouter(it)
            }
            .blockingFirst()

        println("RESULT")
    }

}
