package pl.norririo.treespot.krzemiennyszlak

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.krzemiennyszlak.screen.intro.IntroActivity
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashRunsItsTasksAndIntroFollows() {
        assertTrue(startApp() is IntroActivity)
        // The service's tasks build the router from the GPX tracks of the trips the data asset put in the database.
        val routers = LinkedBlockingQueue<Int>()
        BaseTreespotApplication.controlledRouter.postOnBasicRouter { routers.add(it.segments.size) }
        assertEquals(2, routers.poll(30, TimeUnit.SECONDS))
    }
}
