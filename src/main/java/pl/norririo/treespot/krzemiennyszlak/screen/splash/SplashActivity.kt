/*
 * Splash screen that queues startup tasks, updates data from bundled assets, starts a background
 * service and waits a fixed time before the intro screen opens.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.splash

import android.content.Intent
import android.os.Bundle

import pl.norririo.treespot.backgroundTasks.UpdateFromAssetsTask
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.core_framework.extensions.startWithDefaultAnimation
import pl.norririo.treespot.core_framework.router.RouterTypePickHelper
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.intro.IntroActivity
import pl.norririo.treespot.krzemiennyszlak.service.NewBackgroundTaskService
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.splash.AbstractSplashActivity
import pl.norririo.treespot.core.taskSystem.TaskState

class SplashActivity : AbstractSplashActivity() {

    override val layoutId: Int
        get() = R.layout.activity_splash

    val WAITMILLISECONDS = 3000

    override fun initStartTasks() {
        // Each putTask pairs a task name with a number in one Bundle, and inside apply that filled
        // Bundle is handed to the service as this.
        Bundle()
                .putTask(RouterTypePickHelper.CREATE_ROUTER_TASK, 1)
                .putTask("loadGpxFiles", 4)
                .putTask("downloadGpxTask", 3)
                .apply {
                    UpdateFromAssetsTask("updateDatabaseFromAssetsTask").execute {}
                    NewBackgroundTaskService.start(this@SplashActivity, this)
                    // WAITMILLISECONDS is 3000, so the wait is three seconds.
                    delayFor(WAITMILLISECONDS)
                }
    }

    override fun onFinished() {
        startWithDefaultAnimation(Intent(this, IntroActivity::class.java))
    }

    /**
     * Left empty, so changes in the database update state are ignored here.
     */
    override fun onDatabaseUpdateStateChanged(state: TaskState) {
    }
}
