package github.com.coneey.rxaudiomanager.mediaListener

/**
 * duration and currentTimeMilis in milliseconds, currentTime in whole seconds.
 */
data class MediaInfo(val state: MediaState, val duration: Int, val currentTime: Int, val currentTimeMilis: Int)
