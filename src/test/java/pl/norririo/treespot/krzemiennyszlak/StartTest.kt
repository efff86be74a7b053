/*
 * Tests the app's first start with the content server up and down. The splash runs its background
 * tasks and hands over to the intro screen, and the data is brought up to the server's version.
 * When the server is missing, the notification's try-again action fetches the data once the server
 * is up. The test also checks that the background task service passes a task's failure to that
 * task's own error hook.
 */
package pl.norririo.treespot.krzemiennyszlak

import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.treespot.core.newTaskSystem.BackgroundTask
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.krzemiennyszlak.screen.intro.IntroActivity
import pl.norririo.treespot.krzemiennyszlak.service.NewBackgroundTaskService
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashRunsItsTasksAndIntroFollowsWithTheServersNewerData() {
        val server = startContentServer()
        // The server is stopped in finally, so a failing assertion leaves no server running for
        // the next test.
        try {
            assertTrue(startApp() is IntroActivity)
            // The service's tasks build the router from the GPX tracks of the trips, after the database download.
            val routers = LinkedBlockingQueue<Int>()
            // The callback's segment count is passed to the test thread through a blocking queue
            // and awaited for up to 30 s.
            BaseTreespotApplication.controlledRouter.postOnBasicRouter { routers.add(it.segments.size) }
            assertEquals(2, routers.poll(30, TimeUnit.SECONDS))
            // Place 104 is the server's only; the data asset has 101-103.
            assertTrue(104 in itemIds())
        } finally {
            server.stop()
        }
    }

    @Test
    fun withTheServerDownTheNotificationOffersTryAgainWhichFetchesTheDataOnceItIsUp() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(startApp() is IntroActivity)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // waitFor also runs the services the app starts; here it waits for notification 1 to carry
        // an action titled with the try-again string.
        val tryAgain = waitFor { notifications.getNotification(1)?.actions?.firstOrNull { it.title == app.getString(R.string.try_again) } }
        // Item 104 is missing while the server is down.
        assertTrue(104 !in itemIds())
        val server = startContentServer()
        try {
            // waitFor then runs any service that sending the action starts, until item 104 is in
            // the database.
            tryAgain.actionIntent.send()
            waitFor { itemIds().takeIf { 104 in it } }
        } finally {
            server.stop()
        }
        // A failing task's own error hook runs in this service too.
        val failures = mutableListOf<Throwable>()
        val task = object : BackgroundTask("failing") {
            override fun doExecute(receiver: (TaskState) -> Unit) {}
            override fun doOnError(throwable: Throwable) { failures.add(throwable) }
        }
        val failure = IOException()
        // takeCareOfError is called directly on a freshly set up service, with the task and the
        // error.
        Robolectric.setupService(NewBackgroundTaskService::class.java).takeCareOfError(task, failure)
        // The hook received the very same exception, exactly once.
        assertEquals(listOf(failure), failures)
    }
}
