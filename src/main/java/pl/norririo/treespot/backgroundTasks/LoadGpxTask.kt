/*
 * Extracts the bundled gpx.zip asset the first time it runs, guarded by the gpxLoaded flag in
 * GpxPreferences. The flag is set only after unzipGpxAssets returns, so if extraction throws, a
 * later run tries again.
 */
package pl.norririo.treespot.backgroundTasks

import pl.norririo.treespot.core.newTaskSystem.BackgroundTask
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.gpx.GpxPreferences
import pl.norririo.treespot.core_framework.router.gpx.GpxHelper

class LoadGpxTask : BackgroundTask(
    key = "loadGpxFiles",
    showOnNotification = true
) {

    override fun doExecute(receiver: (TaskState) -> Unit) {

        val gpxPreferences = GpxPreferences()
        if (!gpxPreferences.gpxLoaded) {

            GpxHelper.unzipGpxAssets(BaseTreespotApplication.application, "gpx.zip")
            gpxPreferences.gpxLoaded = true
        }
    }

}
