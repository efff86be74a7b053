package github.com.coneey.rxaudiomanager

import android.content.Context
import android.media.MediaPlayer
import github.com.coneey.rxaudiomanager.simpleMediaManager.MediaManager
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager

object MediaManagerFactory {
    fun getServiceMediaManager(context: Context): MediaManager = SimpleMediaManager(context, MediaPlayer())
}
